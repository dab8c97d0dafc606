/*
 * Keeps the stored popup message rules current by fetching them from a server and rescheduling
 * itself through GcmNetworkManager. scheduleTask queues a one-off task carrying the connection
 * extras. When that task runs, onRunTask calls fetchRule, and handleResult stores the outcome and
 * normally queues the next run after the server's max-age. startFetchAsync does the same fetch at
 * once on a new thread and queues a 10-second retry on failure. The extras Bundle carries state
 * from run to run: createArgsBundle builds it, and handleResult writes the latest etag into it.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.TaskParams;

import java.util.Date;

import net.nortavan.logbase.DeviceIdProviderFactory;
import net.nortavan.logbase.Environment;
import net.nortavan.logbase.Logger;

/**
 * MessageRuleUpdateService
 * <p>
 * 設定の取得用(HTTP+JSON)のサービス
 */
public class MessageRuleUpdateService extends GcmTaskService {
  private static final String TAG = "MessageRuleUpdateService";

  public MessageRuleUpdateService() {}

  /**
   * サーバから設定を引っ張てきてローカルストレージに保存する
   *
   * @return 再スケジュールする場合は1、しない場合は0
   */
  @Override
  public final int onRunTask(TaskParams taskParams) {
    Bundle extras = taskParams.getExtras();
    MessageRulesFetcher.FetchResult result = fetchRule(this, extras);
    // The returned code goes to GcmNetworkManager. The success branches have already queued the
    // next run themselves.
    return handleResult(result, extras, this);
  }

  /**
   *
   * @param delaySeconds 次回アップデート実行までの秒数を指定
   * @param extras 必須: "application_id" "secret_key" "base_url"
   */
  public static void scheduleTask(Context context, long delaySeconds, Bundle extras) {
    int googlePlayServiceStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    // 0: Google Play services が利用可能
    if (googlePlayServiceStatus != ConnectionResult.SUCCESS) {
      // Without Play services nothing is queued, so the chain of updates ends here.
      Logger.infoLogger.warning(TAG);
      return;
    }
    // The task may run from delaySeconds up to 30 seconds later. For the default 1800, that is
    // 1800 to 1830 seconds from now.
    OneoffTask task = new OneoffTask.Builder()
        .setService(MessageRuleUpdateService.class)
        .setExecutionWindow(delaySeconds, delaySeconds + 30L)
        .setExtras(extras)
        .setTag("MessageRuleUpdateService")
        .build();

    GcmNetworkManager.getInstance(context).schedule(task);

    Logger.silentLogger.debug(TAG);
  }


  /**
   * 別スレッドで即時に設定を取得し、必要なら10秒後に再スケジュールする
   */
  public static void startFetchAsync(
      final Context context,
      final Bundle extras) {
    new Thread(
        new Runnable() {
          @Override
          public void run() {
            try {
              Logger.silentLogger.info(TAG);
              MessageRulesFetcher.FetchResult result = fetchRule(context, extras);
              int taskResult = handleResult(result, extras, context);
              // This thread was not started by GcmNetworkManager, so nothing acts on a RESCHEDULE
              // result unless a retry is queued here, 10 seconds out.
              if (taskResult == GcmNetworkManager.RESULT_RESCHEDULE) {
                scheduleTask(context, 10, extras);
              }

            } catch (RuntimeException e) {
              Logger.silentLogger.logError("Error while start()");
              scheduleTask(context, 10, extras);
            }
          }
        }).start();
  }


  /**
   * FetchResult を解析して、次の設定を取得するためにscheduleTask()を呼ぶかを判定
   * @return int  scheduleしない場合は0、する場合は1
   */
  private static int handleResult(
      MessageRulesFetcher.FetchResult fetchResult,
      Bundle extras,
      Context context) {

    // Read once, so validUntil is measured from the moment handling began.
    long nowtime = System.currentTimeMillis();

    MessageRuleStorage ruleStorage = DrawableProviderHolder.createRuleStorage(context);

    switch (fetchResult.getStatus()) {
      case SUCCESS_WITH_JSON:
        Logger.silentLogger.verbose(TAG);

        // A max-age of 600 gives a 600-second delay and a validUntil of nowtime + 600000 ms. A
        // missing max-age gives 1800 seconds.
        long delaySeconds = toDelaySeconds(fetchResult.getMaxAge());
        Date validUntil = new Date(nowtime + 1000L * delaySeconds);

        Logger.silentLogger.verbose(TAG);

        // The rules are saved before the repository cache is cleared, and the next fetch is queued
        // only after both steps.
        ruleStorage
            .save(MessageRuleStorage.CachedRules.create(
                fetchResult.getMessageRules(),
                validUntil));

        //ローカルキャッシュを破棄
        MessageRuleRepositoryImpl.getInstance(context).clearCache();

        // Writing the etag into the same Bundle makes fetchRule pass it into ConfigParams on the
        // next run. The caller's Bundle changes too.
        extras.putString("etag", fetchResult.getEtag());
        scheduleTask(context, delaySeconds, extras);
        return GcmNetworkManager.RESULT_SUCCESS;

      case SUCCESS_WITHOUT_JSON:
        Logger.silentLogger.verbose(TAG);

        long delaySecondsWJ = toDelaySeconds(fetchResult.getMaxAge());
        Date validUntilWJ = new Date(nowtime + 1000L * delaySecondsWJ);

        Logger.silentLogger.verbose(TAG);

        // No rule body came back, so only the expiry of the stored rules moves forward and the
        // repository cache is left as it is.
        ruleStorage.setValidUntil(validUntilWJ);

        extras.putString("etag", fetchResult.getEtag());
        scheduleTask(context, delaySecondsWJ, extras);
        return GcmNetworkManager.RESULT_SUCCESS;

      // Reports success but queues nothing, which ends the update chain.
      case FAILURE_FORBIDDEN:
        Logger.silentLogger.info(TAG);
        return GcmNetworkManager.RESULT_SUCCESS;

      // Any other status asks for a retry and queues nothing itself.
      default:
        Logger.silentLogger.debug(TAG);
        return GcmNetworkManager.RESULT_RESCHEDULE;
    }
  }

  private static long toDelaySeconds(Integer maxAge) {
    final long DEFAULT_AGE = 1800L;

    if (maxAge == null) {
      return DEFAULT_AGE;
    } else {
      return maxAge.intValue();
    }
  }

  private static MessageRulesFetcher.FetchResult fetchRule(Context context, Bundle extras) {
    String appId = extras.getString("application_id");
    String secretKey = extras.getString("secret_key");
    String env = extras.getString("environment");
    String baseUrl = extras.getString("base_url");
    // Null on the first run, since createArgsBundle sets no etag.
    String etag = extras.getString("etag");


    ConfigParams configParams = new ConfigParams(
        appId,
        secretKey,
        env,
        baseUrl,
        etag);

    Logger.silentLogger.debug(TAG);

    MessageRulesFetcher fetcher = new MessageRulesFetcher(
        DeviceIdProviderFactory.create(context),
        configParams);

    return fetcher.fetch();
  }

  public static Bundle createArgsBundle(
      String appId,
      String secretKey,
      Environment environment,
      String baseUrl) {

    Bundle bundle = new Bundle(4);

    bundle.putString("application_id", appId);
    bundle.putString("secret_key", secretKey);
    bundle.putString("base_url", baseUrl);
    // environment must not be null. Its enum name is lowercased before it is stored.
    bundle.putString("environment", environment.name().toLowerCase());

    return bundle;
  }
}
