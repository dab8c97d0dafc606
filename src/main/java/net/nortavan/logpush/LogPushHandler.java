/*
 * Processes a push message delivered through an activity intent. It queues an open report,
 * forwards custom data to a listener, opens any launch URL and tracks a push_open analytics event.
 * LogPushManager keeps one instance, sets customFieldListener and calls handleIntent. Background
 * work goes to settingsStore.backgroundHandler and UI-thread work to its mainHandler.
 */
package net.nortavan.logpush;

import android.content.Intent;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.DeviceIdProvider;
import net.nortavan.logbase.EventParams;
import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.LogPushWorker;
import net.nortavan.logbase.Logger;
import net.nortavan.logbase.Tagger;
import net.nortavan.logbase.UrlLauncher;

import org.json.JSONObject;

final class LogPushHandler extends BaseIntentHandler {
  final Settings params;
  final LogPushWorker settingsStore;
  final DeviceIdProvider settings;
  /**
   * Reassigned by LogPushManager on every initialize; when it is null, custom fields are ignored.
   */
  CustomFieldListener customFieldListener;

  private final Tagger storage;
  private final LogBrain analytics;

  LogPushHandler(Settings params, LogPushWorker settingsStore, DeviceIdProvider settings,
                 Tagger storage, LogBrain analytics) {
    this.params = params;
    this.settingsStore = settingsStore;
    this.settings = settings;
    this.storage = storage;
    this.analytics = analytics;
  }

  /**
   * SendOpenTask is queued only for an Android device id with a non-null push token. Listener
   * exceptions are logged, so they cannot stop the launch URL from opening. The method is
   * synchronized, so overlapping intents are handled one at a time.
   */
  private synchronized void handleMessage(LogPushMessage message) {
    DeviceId deviceId = settings.getDeviceId();
    String pushToken = message.pushToken;

    if (!deviceId.getPlatform().isAndroid()) {
      Logger.silentLogger.warning("LogPushWithSettings");
    } else if (pushToken != null) {
      SendOpenTask sendOpenTask = new SendOpenTask(this.params, deviceId, pushToken);
      this.settingsStore.backgroundHandler.submit(sendOpenTask);
    } else {
      Logger.silentLogger.warning("LogPushWithSettings");
    }

    JSONObject customField = message.customField;
    if (this.customFieldListener != null && customField != null) {
      try {
        this.customFieldListener.onCustomField(customField);
      } catch (RuntimeException e) {
        Logger.infoLogger.logError("LogPushWithSettings");
      }
    }

    String launchUrl = message.launchUrl;
    if (launchUrl != null) {
      UrlLauncher.openUrl(this.params.context, launchUrl, true);
    }
  }

  @Override
  public final void handle(Intent intent) {
    Logger.silentLogger.verbose("LogPushWithSettings");
    handleIntent(intent);
  }

  final void onTokenReceived(String token) {
    this.settingsStore.mainHandler.post(new Runnable() {
          @Override
          public final void run() {
            // The token listener is checked but not called.
            if (LogPushHandler.this.params.onGetTokenListener != null) {
            }
          }
        });
  }

  /**
   * Does nothing when the intent has no parsable logpush extra. Otherwise the analytics event is
   * tracked after handleMessage finishes, with the message's pushToken as a parameter.
   */
  final void handleIntent(Intent intent) {
    LogPushMessage message = LogPushMessage.fromIntent(intent);
    if (message != null) {
      handleMessage(message);

      EventParams eventParams = new EventParams();
      eventParams.putString("pushToken", message.pushToken);
      this.analytics.trackEvent("push_open", eventParams);
    }
  }
}
