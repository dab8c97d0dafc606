package jp.co.mellenex.external;

import net.nortavan.logpop.ar;
import net.nortavan.logpop.at;
import net.nortavan.logpop.bs;

/**
 * Both handlers call toString on their event, so neither accepts a null argument.
 */
public final class LogBaseManager$2 implements bs {
    final LogBaseManager manager;

    public LogBaseManager$2(LogBaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a(ar buttonEvent) {
        StringBuilder sb = new StringBuilder();

        sb.append("PopUpEventHandler:[buttonTapped] ");
        sb.append(buttonEvent.toString());
    }

    @Override
    public final void a(at closeEvent) {
        StringBuilder sb = new StringBuilder();

        sb.append("PopUpEventHandler:[closed] ");
        sb.append(closeEvent.toString());
    }
}
