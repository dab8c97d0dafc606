/* Stand-in for the Adjust SDK (ad attribution service, not rebuilt): records what it is given. */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure failure);
}
