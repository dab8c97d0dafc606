/* Stand-in for the Adjust SDK (ad attribution service, not rebuilt): records what it is given. */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
