/*
 * Collects device and app details for sending at most about once a day. fetchFeatures returns null
 * when a day has not yet passed since the time stored by markSent, when the advertising id cannot
 * be read, or when the user has limited ad tracking; otherwise it builds a FeatureRecord. It does
 * not record the send itself. The caller must call markSent after a send, or every later call
 * builds a record again.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

final class DeviceFeatureRepository implements FeatureRepository {

    private final Context appContext;
    /**
     * One day, which is 86,400,000 ms.
     */
    private static final long sendInterval = TimeUnit.DAYS.toMillis(1L);

    DeviceFeatureRepository(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final FeatureRecord fetchFeatures() {
        long now = System.currentTimeMillis();
        SdkPreferences prefs = new SdkPreferences(this.appContext);
        long previousSent = prefs.prefs.getLong("featureLastSent", 0L);
        // The comparison is strict. A stored value of 0 (never sent) always qualifies, but exactly
        // one day since the last send does not. After 23 hours (82,800,000 ms) the method returns
        // null.
        boolean isTimeToSend = now - previousSent > sendInterval;
        Logger.silentLogger.verbose("DeviceFeatureRepository");
        if (!isTimeToSend) {
            return null;
        } else {
            AdvertisingIdClient.Info advertisingIdInfo = null;

            try {
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.appContext);
            } catch (IOException e) {
                return null;
            } catch (GooglePlayServicesNotAvailableException e) {
                return null;
            } catch (GooglePlayServicesRepairableException e) {
                return null;
            }

            if (advertisingIdInfo.isLimitAdTrackingEnabled()) {
                Logger.silentLogger.info("DeviceFeatureRepository");
                return null;
            } else {
                String appName = null;
                int appNameStringId = this.appContext.getResources().getIdentifier("app_name", "string", this.appContext.getPackageName());
                // getIdentifier returns 0 when the app has no string resource named app_name, and
                // appName then stays null.
                if (appNameStringId != 0) {
                    appName = this.appContext.getResources().getString(appNameStringId);
                }
                return new FeatureRecord(advertisingIdInfo.getId(), System.currentTimeMillis(), appName, this.appContext.getPackageName(), Locale.getDefault().getLanguage(), TimeZone.getDefault().getID(), Build.VERSION.RELEASE, Build.PRODUCT);
            }
        }
    }

    @Override
    public final void markSent() {
        long now = System.currentTimeMillis();
        SdkPreferences prefs = new SdkPreferences(this.appContext);
        prefs.prefs.edit().putLong("featureLastSent", now).apply();
    }
}
