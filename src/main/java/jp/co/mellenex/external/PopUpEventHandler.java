package jp.co.mellenex.external;

import net.nortavan.logpop.ButtonTapInfo;
import net.nortavan.logpop.CloseInfo;
import net.nortavan.logpop.PopUpListener;

/**
 * Receives the pop-up's button taps and closes, and takes no action on them.
 */
public final class PopUpEventHandler implements PopUpListener {
    final LogBaseManager manager;

    public PopUpEventHandler(LogBaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onTapped(ButtonTapInfo buttonEvent) {
    }

    @Override
    public final void onClosed(CloseInfo closeEvent) {
    }
}
