/*
 * Entry point that wires push handling to an activity. The shared LogPushHandler is created on the
 * first initialize only. Every call then updates its custom field listener, handles the activity's
 * launch intent and creates the default notification channel. On that first call the token comes
 * from a valid stored device id. Failing that, it comes from a GetTokenTask on the background
 * handler; on success that task stores a new Android device id and queues SendTokenTask.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.content.Intent;

import lombok.NonNull;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.DeviceIdProvider;
import net.nortavan.logbase.DeviceIdProviderFactory;
import net.nortavan.logbase.DevicePlatform;
import net.nortavan.logbase.LogBase;
import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.LogPush;
import net.nortavan.logbase.LogPushInitializer;
import net.nortavan.logbase.Logger;
import net.nortavan.logbase.Options;
import net.nortavan.logbase.Tagger;
import net.nortavan.logpush.params.LogPushParams;

public final class LogPushManager {

  private static final MemoryIntentHandler memoryHandler = new MemoryIntentHandler();
  /**
   * Created by the first initialize and reused afterwards. Settings and analytics passed in later
   * calls do not replace the ones it was built with.
   */
  private static LogPushHandler settingsHandler = null;

  /**
   * Synchronized, so concurrent calls cannot both find settingsHandler null and create two
   * handlers. Throws NullPointerException for null params, and params must supply an activity.
   */
  public static synchronized IntentHandler initialize(@NonNull final LogPushParams params, LogBrain analytics) {
    if (params == null) {
      throw new NullPointerException("params");
    }

    Options commonParams = params.getCommonParams();
    Intent intent = commonParams.getActivity().getIntent();
    Context context = commonParams.getActivity().getApplicationContext();

    Settings settings = new Settings(params);
    DeviceIdProvider deviceIdProvider = DeviceIdProviderFactory.create(context);
    LogPushInitializer.initialize(params.getCommonParams());
    Tagger storage = LogBase.getInstance();

    if (settingsHandler == null) {
      Logger.silentLogger.verbose("LogPushManager");
      LogPushHandler handler =
          new LogPushHandler(settings, LogPush.worker, deviceIdProvider, storage, analytics);
      settingsHandler = handler;

      // A stored valid device id skips the token request entirely.
      DeviceId existingDeviceId = handler.settings.getValidStoredDeviceId();
      if (existingDeviceId != null) {
        handler.onTokenReceived(existingDeviceId.getToken());
      } else {
        Logger.silentLogger.debug("LogPushWithSettings");

        // Runs with the token GetTokenTask returns. It builds an Android device id with the
        // configured environment, stores it, queues SendTokenTask in the background, then notifies
        // the handler.
        Mapper<String, Void> onSuccess = new Mapper<String, Void>() {
          @Override
          public Void map(String token) {
            DeviceId deviceId = DeviceId.of(DevicePlatform.Android, token, handler.params.environment);
            handler.settings.setDeviceId(deviceId);
            handler.settingsStore.backgroundHandler.submit(new SendTokenTask(handler.params, deviceId));
            handler.onTokenReceived(token);
            return null;
          }
        };

        Mapper<Throwable, Void> onError = new Mapper<Throwable, Void>() {
          @Override
          public Void map(final Throwable failure) {
            handler.settingsStore.mainHandler.post(new Runnable() {
              @Override
              public void run() {
                if (handler.params.onErrorTokenListener != null) {
                  try {
                    // The message is built but not handed to the listener.
                    new StringBuilder("Failed to get device token: ").append(failure.getMessage());
                  } catch (RuntimeException e) {
                    Logger.infoLogger.logError("LogPushWithSettings");
                  }
                }
              }
            });
            return null;
          }
        };
        GetTokenTask task = new GetTokenTask(onSuccess, onError);

        handler.settingsStore.backgroundHandler.submit(task);
      }
    } else {
      Logger.infoLogger.debug("LogPushManager");
    }

    settingsHandler.customFieldListener = params.getCustomFieldHandler();
    // The launch intent is handled on every call, so a push that opened the activity is processed
    // even when the handler already existed.
    settingsHandler.handleIntent(intent);

    NotificationUtil.createChannel(context, params.getDefaultChannelName());

    return settingsHandler;
  }
}
