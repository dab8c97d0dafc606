package net.nortavan.logpop;

/**
 * Pop-up callbacks, invoked by PopUpController from its local broadcast receivers.
 */
public interface PopUpListener {
    /** Called on button tap. */
    void onTapped(ButtonTapInfo actionInfo);

    /** Called on close. */
    void onClosed(CloseInfo actionInfo);
}
