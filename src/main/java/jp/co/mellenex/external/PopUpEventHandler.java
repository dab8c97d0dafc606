package jp.co.mellenex.external;

import net.nortavan.logpop.ButtonTapInfo;
import net.nortavan.logpop.CloseInfo;
import net.nortavan.logpop.PopUpListener;

/**
 * Both handlers call toString on their event, so neither accepts a null argument.
 */
public final class PopUpEventHandler implements PopUpListener {
    final LogBaseManager manager;

    public PopUpEventHandler(LogBaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onTapped(ButtonTapInfo buttonEvent) {
        StringBuilder sb = new StringBuilder();

        sb.append("PopUpEventHandler:[buttonTapped] ");
        sb.append(buttonEvent.toString());
    }

    @Override
    public final void onClosed(CloseInfo closeEvent) {
        StringBuilder sb = new StringBuilder();

        sb.append("PopUpEventHandler:[closed] ");
        sb.append(closeEvent.toString());
    }
}
