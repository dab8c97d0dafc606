/*
 * Adjust deeplink callback that keeps an AdjustTracker reference and always returns true, which
 * lets the Adjust SDK open each deeplink it receives.
 */
package jp.co.mellenex.external;

import android.net.Uri;

import com.adjust.sdk.OnDeeplinkResponseListener;

public final class AdjustDeeplinkListener implements OnDeeplinkResponseListener {
    final AdjustTracker tracker;

    public AdjustDeeplinkListener(AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final boolean launchReceivedDeeplink(Uri uri) {
        return true;
    }
}
