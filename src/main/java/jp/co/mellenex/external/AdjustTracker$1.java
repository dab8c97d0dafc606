package jp.co.mellenex.external;

import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnEventTrackingSucceededListener;

/**
 * Receives the Adjust success callback for each tracked event, and takes no action on it.
 */
public final class AdjustTracker$1 implements OnEventTrackingSucceededListener {
    final AdjustTracker tracker;

    public AdjustTracker$1(AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {}
}
