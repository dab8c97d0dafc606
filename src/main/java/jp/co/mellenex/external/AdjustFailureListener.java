/*
 * Adjust callback for failed event tracking; it keeps an AdjustTracker reference and does nothing
 * when a failure is reported.
 */
package jp.co.mellenex.external;

import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.OnEventTrackingFailedListener;

public final class AdjustFailureListener implements OnEventTrackingFailedListener {
    final AdjustTracker tracker;

    public AdjustFailureListener(AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {}
}
