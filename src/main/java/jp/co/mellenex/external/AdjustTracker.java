/*
 * Static wrappers around the Adjust SDK for reattribution from an opened URL, plain and revenue
 * events, and the push token. Nested lifecycle callbacks report activity resume and pause to the
 * SDK.
 */
package jp.co.mellenex.external;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustTracker {
    static String TAG = "a";

    /**
     * Only resume and pause are forwarded, which Adjust uses to track sessions. These callbacks
     * arrive only after registration with Application.registerActivityLifecycleCallbacks.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    public static void reattribute(Uri uri, Context context) {
        Adjust.appWillOpenUrl(uri, context);
    }

    public static void trackEvent(String eventToken) {
        AdjustEvent event = new AdjustEvent(eventToken);

        Adjust.trackEvent(event);
    }
    
    /**
     * revenue is widened from int to the double that setRevenue takes, and transactionToken
     * becomes the event's order id.
     */
    public static void trackRevenue(String eventToken, int revenue, String currency, String transactionToken) {
        AdjustEvent event = new AdjustEvent(eventToken);

        event.setRevenue(revenue, currency);
        event.setOrderId(transactionToken);

        Adjust.trackEvent(event);
    }

    public static void setPushToken(String token, Context context) {
        Adjust.setPushToken(token, context);
    }
}
