/* Stand-in for the Adjust SDK (ad attribution service, not rebuilt): records what it is given. */
package com.adjust.sdk;

import android.content.Context;

/**
 * Only stores what it is given: the constructor checks neither the app token nor the environment,
 * unlike the Adjust SDK, which validates both before it starts.
 */
public class AdjustConfig {
    public final Context context;
    public final String appToken;
    public final String environment;
    public long[] appSecret;
    public LogLevel logLevel;
    public OnEventTrackingSucceededListener succeededListener;
    public OnEventTrackingFailedListener failedListener;
    public OnDeeplinkResponseListener deeplinkListener;
    public boolean sendInBackground;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecret = new long[] {secretId, info1, info2, info3, info4};
    }
    public void setLogLevel(LogLevel level) { logLevel = level; }
    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) { succeededListener = listener; }
    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) { failedListener = listener; }
    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) { deeplinkListener = listener; }
    public void setSendInBackground(boolean enabled) { sendInBackground = enabled; }
}
