/*
 * Adjust callback for successful event tracking; it keeps an AdjustTracker reference and does
 * nothing when a success is reported.
 */
package jp.co.mellenex.external;

import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnEventTrackingSucceededListener;

public final class AdjustSuccessListener implements OnEventTrackingSucceededListener {
    final AdjustTracker tracker;

    public AdjustSuccessListener(AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {}
}
