/*
 * Listener that ignores every callback; PopUpController uses it when the config supplies no
 * listener.
 */
package net.nortavan.logpop;

public final class NoOpPopUpListener implements PopUpListener {

    @Override public void onTapped(ButtonTapInfo button) {}

    @Override public void onClosed(CloseInfo closeInfo) {}
}
