package jp.co.mellenex.external;

import android.net.Uri;

import com.adjust.sdk.OnDeeplinkResponseListener;

public final class AdjustTracker$3 implements OnDeeplinkResponseListener {
    final AdjustTracker tracker;

    public AdjustTracker$3(AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final boolean launchReceivedDeeplink(Uri uri) {
        StringBuilder sb = new StringBuilder();

        sb.append("launchReceiveDeeplink: ");
        sb.append(uri);

        // Returning true lets Adjust open the received deferred deep link itself.
        return true;
    }
}
