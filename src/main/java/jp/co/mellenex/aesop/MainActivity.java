/*
 * Hosts a native game engine inside an Android activity and connects it to platform services.
 * onCreate loads the native library, creates the "Application" RPC channel and sends the
 * initialization events. It then sets up sound, billing, Google sign-in, analytics, crash
 * reporting and push components, and registers named handlers on the application object that the
 * native side calls by name. Replies go back through sendEvent, sendSignal or rpc.sendBinary. The
 * handlers share the soundManager, billing, gameService and logBaseManager fields, and each checks
 * for null so that a call arriving after onDestroy clears them does nothing. onDestroy removes the
 * handlers, sends the finalize signals, closes the RPC and only then unloads the native library.
 */
package jp.co.mellenex.aesop;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.smrtbeat.SmartBeat;
import com.square_enix.android_googleplay.grimmsechoes.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.mellenex.common.LocalNotificationReceiver;
import jp.co.mellenex.common.LocalPushScheduler;
import jp.co.mellenex.common.PrefListener;
import jp.co.mellenex.common.PrefUtils;
import jp.co.mellenex.external.AdjustTracker;
import jp.co.mellenex.external.AdjustSuccessListener;
import jp.co.mellenex.external.AdjustFailureListener;
import jp.co.mellenex.external.AdjustDeeplinkListener;
import jp.co.mellenex.external.DeviceIdListener;
import jp.co.mellenex.external.LogBaseManager;
import jp.co.mellenex.external.CustomFieldHandler;
import jp.co.mellenex.external.PopUpEventHandler;
import jp.co.mellenex.external.DeviceIdHandler;
import jp.co.mellenex.external.LogLevelHolder;
import jp.co.mellenex.fw.BaseApplication;
import jp.co.mellenex.fw.MainThreadEventListener;
import jp.co.mellenex.fw.Native;
import jp.co.mellenex.fw.RPC;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logbase.Environment;
import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.LogBrainProvider;
import net.nortavan.logbase.Logger;
import net.nortavan.logbase.Options;
import net.nortavan.logbase.SendEventService;
import net.nortavan.logbase.params.LogBaseParams;
import net.nortavan.logbase.params.LogBaseServices;
import net.nortavan.logpop.LogPopParams;
import net.nortavan.logpop.PopUpController;
import net.nortavan.logpop.PopUpControllers;
import net.nortavan.logpush.IntentHandler;
import net.nortavan.logpush.LogPushManager;
import net.nortavan.logpush.params.LogPushParams;
import net.nortavan.logpush.params.LogPushParamsImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the callback target for sign-in, sound, script, preference and
 * device-id events. Each callback method below turns its arguments into a string map and forwards
 * it to the native side as a named event or signal.
 */
public class MainActivity extends Activity
        implements SignInCallback,
        StateListener,
        SoundResultListener,
        ScriptEventListener,
        PrefListener,
        DeviceIdListener
{
    /**
     * -1 matches neither landscape constant, so the first call to updateOrientation always applies
     * an orientation. Afterwards the field caches the last requested value so that repeated calls
     * do not request it again.
     */
    private int requestedOrientation = -1;

    /**
     * Set by onPause and cleared by the next focus gain in onWindowFocusChanged, so the focus that
     * returns right after a resume does not raise a WindowFocusChanged signal.
     */
    private boolean paused = false;
    /**
     * Created in onCreate, registered for ringer-mode and headset-plug broadcasts in onResume, and
     * unregistered in onPause, so it only receives those broadcasts while the activity is in the
     * foreground.
     */
    private MediaReceiver mediaReceiver = null;

    /**
     * Returns the installed package's versionName, or "" when the package lookup fails. onCreate
     * sends the result to the native side as version_name in InitializeProject.
     */
    private static String getVersionName(Context context)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return "";
        }

        return packageInfo.versionName;
    }

    /**
     * Follows the system auto-rotate switch. When ACCELEROMETER_ROTATION is 1, the screen may turn
     * to either landscape side as the sensor reports; otherwise it stays in fixed landscape. The
     * setting defaults to 0 when it is absent. Because it runs on every focus change, a switch
     * toggled in the system settings takes effect when the user comes back.
     */
    private void updateOrientation() {
        int rotationStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotationStatus == 1) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        }
        else {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }
    /**
     * Scans Constants.EMPTY and returns true at the first permission that is not granted and has
     * no rationale pending. Denied permissions that do have a pending rationale are skipped. It
     * returns false before API 23, when all listed permissions are granted, or when the array is
     * empty.
     */
    private boolean hasPermissionsToRequest()
    {
        if (needsRuntimePermissions()) {
            // Only the permission array's contents decide whether a request is made; an empty
            // array means this loop never runs.
            for (String permission : Constants.EMPTY) {
                boolean hasPermission = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);

                if (!hasPermission) {
                    // 未許可で、かつ説明表示の対象でない場合はリクエスト対象
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Version check shared by hasPermissionsToRequest and onCreate: true from API 23 (later than
     * LOLLIPOP_MR1) upward.
     */
    private static boolean needsRuntimePermissions()
    {
        // Android 6.0 以降(API Level 23) の場合は、実行時パーミッションの取得が必要
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Reports a sound that was not played, as the PlayBgm and PlayVoice handlers call this on
     * silent mode or playback failure. Only BGM, SE and VOICE are reported; NONE or any other type
     * returns early. For example, type VOICE with id 7 sends SoundResult {type: "voice", id: "7"}.
     */
    @Override
    public final void onSoundResult(int type, int id) {
        if (type != SoundType.BGM && type != SoundType.SE && type != SoundType.VOICE) {
            return;
        }

        HashMap<String, String> data = new HashMap<String, String>();
        if (type == SoundType.BGM) {
            data.put("type", "bgm");
        } else if (type == SoundType.SE) {
            data.put("type", "se");
        } else if (type == SoundType.VOICE) {
            data.put("type", "voice");
        }
        data.put("id", String.valueOf(id));

        MyApplication application = (MyApplication)getApplicationContext();
        application.sendEvent("SoundResult", data);
    }

    /**
     * Sign-in callback that reports a completed login to the native side as GameServiceResult with
     * command "login". The GameServiceManager built in onCreate holds this activity as its
     * callback.
     */
    @Override
    public final void onAccept()
    {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("command", "login");
        MyApplication application = (MyApplication)getApplicationContext();
        application.sendEvent("GameServiceResult", data);
    }

    /**
     * Same event name as onAccept, but with command "show", so the native side can tell an
     * achievements display result from a login result.
     */
    @Override
    public final void onShow()
    {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("command", "show");
        MyApplication application = (MyApplication)getApplicationContext();
        application.sendEvent("GameServiceResult", data);
    }

    /**
     * Stores the new token under the device_token_key preference before reporting it. That stored
     * value is what onCreate sends as RegisteredDeviceToken on later launches. The token is also
     * passed to setPushToken.
     */
    @Override
    public final void onDeviceIdCreated(String token)
    {
        MyApplication application = (MyApplication)getApplicationContext();
        String deviceTokenKey = application.getString(R.string.device_token_key);
        PrefUtils.setDefaultString(application, deviceTokenKey, token);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        application.sendEvent("CreatedDeviceToken", data);
        application.setPushToken(token);
    }

    /**
     * Overwrites the stored token with the new one, reports both tokens in ChangedDeviceToken, and
     * points the push token at the new value.
     */
    @Override
    public final void onDeviceIdChanged(String pastToken, String newToken)
    {
        MyApplication application = (MyApplication)getApplicationContext();
        String deviceTokenKey = application.getString(R.string.device_token_key);
        PrefUtils.setDefaultString(application, deviceTokenKey, newToken);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("from_token", pastToken);
        data.put("to_token", newToken);
        application.sendEvent("ChangedDeviceToken", data);
        application.setPushToken(newToken);
    }

    /**
     * Opens url in whatever handles ACTION_VIEW. When packageUrl is non-empty and packageName has
     * a launch intent, meaning the app is installed, packageUrl is opened instead. An empty
     * packageUrl always falls through to url.
     */
    @Override
    public final void onWebBrowse(String url, String packageUrl, String packageName)
    {
        Intent intent;
        if (!packageUrl.isEmpty()) {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                url = packageUrl;
            }
        }

        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Shows an in-app web dialog under the tag "webview_dialog". The result comes back later
     * through onWebViewResult.
     */
    @Override
    public final void onWebView(String method, String postData, String url)
    {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            WebViewDialogFragment.newInstance(method, postData, url).show(fragmentManager, "webview_dialog");
        }
    }

    /**
     * Unlike most callbacks, this routes through MainFragment rather than the application, so the
     * result is dropped when the container holds no MainFragment. String.valueOf turns a null url
     * into the text "null".
     */
    @Override
    public final void onWebViewResult(boolean result, String url)
    {
        MainFragment mainFragment = findMainFragment();
        if (mainFragment != null) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("result", String.valueOf(result));
            data.put("url", String.valueOf(url));
            mainFragment.sendEventWithData("WebViewResult", data);
        }
    }

    /**
     * Sets the player's mute flag when a player exists, but always sends the Mute signal, so the
     * native side is told even before the player is created or after it is released.
     */
    @Override
    public final void onMute()
    {
        if (soundManager != null && soundManager.player != null) {
            soundManager.player.muted = true;
        }
        ((MyApplication)getApplicationContext()).sendSignal("Mute");
    }

    /**
     * Mirror of onMute: clears the player's mute flag if a player exists and always signals
     * Unmute.
     */
    @Override
    public final void onUnmute()
    {
        if (soundManager != null && soundManager.player != null) {
            soundManager.player.muted = false;
        }
        ((MyApplication)getApplicationContext()).sendSignal("Unmute");
    }

    /**
     * Reply to the LoadInteger handler, which passes this activity to PrefUtils.readPref as the
     * listener. "result" carries whether the key existed; "value" is sent as the int read.
     */
    @Override
    public final void onPrefRead(boolean exists, String key, int value)
    {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("result", String.valueOf(exists));
        data.put("key", key);
        data.put("value", String.valueOf(value));
        ((MyApplication)getApplicationContext()).sendEvent("LoadIntegerResult", data);
    }

    /**
     * Reply to the SaveInteger handler; only the key is echoed back in SaveIntegerResult.
     */
    @Override
    public final void onPrefWritten(String key)
    {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("key", key);
        ((MyApplication)getApplicationContext()).sendEvent("SaveIntegerResult", data);
    }

    /**
     * On API 21 and later, removeAllCookies is posted to the main looper because its callback is
     * delivered on a thread with a Looper. The callback ignores the result. Older releases wrap
     * the synchronous removeAllCookie in a CookieSyncManager sync.
     */
    @Override
    public final void onDeleteCookie()
    {
        // Android 5.0 以降は removeAllCookies を使用する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CookieManager.getInstance().removeAllCookies(new ValueCallback(){
                        @Override
                        public void onReceiveValue(Object value) {
                        }
                    });
                }
            });
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
            cookieSyncManager.startSync();
            CookieManager.getInstance().removeAllCookie();
            cookieSyncManager.stopSync();
        }
    }

    /**
     * Returns the fragment in R.id.container only when it is a MainFragment, and null otherwise,
     * so callers must handle null.
     */
    final MainFragment findMainFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof MainFragment) {
                return (MainFragment)fragment;
            }
        }
        return null;
    }

    /**
     * Created in onCreate and nulled in onDestroy. The store handlers check it and reply with
     * ERROR_NOT_CONNECTED when it is null, and onActivityResult routes purchase results through
     * it.
     */
    BillingManager billing = null;

    /**
     * Holds the LogBase client built in onCreate. onNewIntent and SetNotificationTag read its
     * client and skip their work while it is null.
     */
    LogBaseManager logBaseManager = null;

    /**
     * Sign-in and achievements manager created in onCreate. onActivityResult and the GameService
     * handlers read it.
     */
    GameServiceManager gameService = null;

    /**
     * Runs both the billing block and the game service block for every result and switches on
     * requestCode inside each. The billing block reports a null data intent to the pending
     * purchase callback as ERROR_NULL_INTENT before it looks at requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (billing != null) {
            BillingManager billingManager = billing;
            if (data == null) {
                if (billingManager.resultCallback != null) {
                    billingManager.resultCallback.onResult(BillingManager.ERROR_NULL_INTENT, null);
                }
            }
            else {
                switch (requestCode) {
                    // Purchase flow. On RESULT_OK with both extras, the JSON is parsed and the
                    // developerPayload is compared with the one StoreBuyProduct stored; a mismatch
                    // reports ERROR_PAYLOAD_MISMATCH and stops. When the stored payload is null,
                    // the check is skipped.
                    case 1001: {
                        // RESPONSE_CODE defaults to 0 when the extra is absent. It is used only in
                        // the non-OK branch below.
                        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                        if (resultCode == Activity.RESULT_OK) {
                            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                            if ((purchaseData != null) && (dataSignature != null)) {
                                try {
                                    JSONObject purchase = new JSONObject(purchaseData);
                                    String developerPayload = purchase.getString("developerPayload");
                                    if ((billingManager.developerPayload != null) && !billingManager.developerPayload.equals(developerPayload)) {
                                        if (billingManager.resultCallback != null) {
                                            billingManager.resultCallback.onResult(BillingManager.ERROR_PAYLOAD_MISMATCH, null);
                                        }
                                        break;
                                    }
                                    String purchaseToken = purchase.getString("purchaseToken");
                                    // The value is discarded, but getInt throws JSONException when
                                    // purchaseState is missing or not numeric, which sends the
                                    // purchase to ERROR_VERIFY_FAILED instead of RESULT_PURCHASED.
                                    purchase.getInt("purchaseState");
                                    String orderID = purchase.getString("orderId");
                                    String[] keys = new String[]{
                                            "orderId",
                                            "packageName",
                                            "productId",
                                            "purchaseTime",
                                            "purchaseState",
                                            "developerPayload",
                                            "purchaseToken"
                                    };
                                    // Goes through the standard purchase fields and skips any that
                                    // are absent, so a missing optional field does not fail the
                                    // purchase.
                                    for (String key : keys) {
                                        String value;
                                        try {
                                            value = purchase.getString(key);
                                        } catch (JSONException e) {
                                            continue;
                                        }
                                        String message = key + " = " + value;
                                    }
                                    String message = "BuyResult OK!:" + billingManager.productId;
                                    if (billingManager.resultCallback != null) {
                                        // The result pairs the raw purchase JSON and signature
                                        // with the token and order id extracted above. productId
                                        // comes from the manager, as stored by StoreBuyProduct,
                                        // not from the JSON.
                                        BillingManager.PurchaseData result = new BillingManager.PurchaseData();
                                        result.productId = billingManager.productId;
                                        result.purchaseData = purchaseData;
                                        result.signature = dataSignature;
                                        result.purchaseToken = purchaseToken;
                                        result.orderId = orderID;
                                        billingManager.resultCallback.onResult(BillingManager.RESULT_PURCHASED, result);
                                    }
                                } catch (JSONException e) {
                                    if (billingManager.resultCallback != null) {
                                        billingManager.resultCallback.onResult(BillingManager.ERROR_VERIFY_FAILED, null);
                                    }
                                }
                            } else if (billingManager.resultCallback != null) {
                                billingManager.resultCallback.onResult(BillingManager.ERROR_PURCHASE_FAILED, null);
                            }
                        } else {
                            // Non-OK result: a response code other than EXPECTED_RESPONSE is
                            // passed to the callback unchanged, for example 1 is reported as
                            // status 1. Only the expected code is replaced by the generic
                            // ERROR_RESPONSE.
                            if (responseCode != BillingManager.EXPECTED_RESPONSE.intValue()) {
                                if (billingManager.resultCallback != null) {
                                    billingManager.resultCallback.onResult(responseCode, null);
                                }
                            } else {
                                if (billingManager.resultCallback != null) {
                                    billingManager.resultCallback.onResult(BillingManager.ERROR_RESPONSE, null);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        if (gameService != null) {
            GameServiceManager manager = gameService;
            switch (requestCode) {
                // Result of the sign-in intent. RESULT_OK reads the account from the intent and
                // hands it to the manager, or reports failure if that task did not succeed.
                // RESULT_CANCELED ends the attempt through onSignInDone. The three listed codes
                // show their error dialogs; any other code does nothing.
                case 9003:
                    if (resultCode == Activity.RESULT_OK) {
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                        if (task.isSuccessful()) {
                            GoogleSignInAccount account = task.getResult();
                            manager.handleAccount(account);
                        } else {
                            manager.onSignInFailed();
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        manager.onSignInDone();
                    } else if (manager.activity != null) {
                        if (resultCode == 10004) {
                            GameServiceManager.showErrorDialog(manager.activity, R.string.app_misconfigured);
                        } else if (resultCode == 10002) {
                            GameServiceManager.showErrorDialog(manager.activity, R.string.sign_in_failed);
                        } else if (resultCode == 10003) {
                            GameServiceManager.showErrorDialog(manager.activity, R.string.license_failed);
                        }
                    }
                    break;
                // Request 9002 simply retries signIn, whatever resultCode it returns with.
                case 9002:
                    manager.signIn();
                    break;
                // Request 9001 turns auto sign-in on only when resultCode is 10001. notifyCallback
                // runs in every case, so the native side always receives a result.
                case 9001: {
                    if (resultCode == 10001) {
                        manager.setAutoSignIn(true);
                    }
                    manager.notifyCallback();
                }
                break;
            }
        }

    }

    /**
     * Pops one fragment from the back stack. With an empty stack it does nothing, so this method
     * never finishes the activity; closing is left to the native side through FinishApp.
     */
    @Override
    public void onBackPressed()
    {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MyApplication application = (MyApplication)getApplicationContext();

        // Resetting the cache before updateOrientation forces the orientation to be requested
        // again for the newly created activity.
        requestedOrientation = -1;
        updateOrientation();

        // Hardware volume keys adjust the music stream while this activity is in front, even when
        // nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_main);

        String libraryDir = null;

        PackageManager manager = application.getApplicationContext().getPackageManager();
        try {
            String packageName = application.getPackageName();
            // If the package lookup fails, libraryDir stays null and is passed to LoadApplication
            // as null.
            ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            libraryDir = info.nativeLibraryDir;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        // The native library is loaded and given the asset manager before the RPC channel is
        // created and before any event is sent through the application.
        Native.LoadApplication(libraryDir);
        Native.SetAssetManager(application.getAssets());

        // The RPC channel lives on the application object. onDestroy closes it and sets it to
        // null, and the HTTP result callback checks for that null before sending.
        application.rpc = new RPC("Application");
        application.rpc.addListener(new MainThreadEventListener(application));

        // Tells the native side where to keep its files. All paths are under the app's files
        // directory; for example, with files directory F and bundle tag T, bundle is F/T,
        // documents F/documents, caches F/caches and in-progress downloads F/dl. The sound player
        // below uses the same F/T root.
        HashMap<String, String> initApplication = new HashMap<String, String>();
        initApplication.put("bundle_key", "bundle_copy");
        initApplication.put("bundle", application.getFilesDir().getAbsolutePath() + "/" + BaseApplication.bundleTag()); // アプリケーション用保存ディレクトリ
        initApplication.put("documents", application.getFilesDir().getAbsolutePath() + "/documents");
        initApplication.put("caches", application.getFilesDir().getAbsolutePath() + "/caches");
        initApplication.put("download", application.getFilesDir().getAbsolutePath() + "/dl"); // ダウンロード中保存用ディレクトリ
        initApplication.put("ext", "bin");
        initApplication.put("platform", "android");
        application.sendEvent("InitializeApplication", initApplication);

        application.externalHelper = new AdjustTracker();
        AdjustTracker adjustTracker = application.externalHelper;
        // Adjust is configured before Adjust.onCreate. The tracker keeps the success, failure and
        // deeplink listeners, and it is stored on the application so AdTrackEvent can test for it.
        AdjustConfig adjustConfig = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", "production");
        // Adjust のアプリシークレット (要設定)
        adjustConfig.setAppSecret(0L, 0L, 0L, 0L, 0L);
        adjustConfig.setLogLevel(LogLevelHolder.logLevel);
        adjustConfig.setOnEventTrackingSucceededListener(new AdjustSuccessListener(adjustTracker));
        adjustConfig.setOnEventTrackingFailedListener(new AdjustFailureListener(adjustTracker));
        adjustConfig.setOnDeeplinkResponseListener(new AdjustDeeplinkListener(adjustTracker));
        // Lets Adjust keep sending tracked events while the app is in the background.
        adjustConfig.setSendInBackground(true);
        Adjust.onCreate(adjustConfig);

        // Registered on the application, so the Adjust lifecycle hooks see every activity, not
        // only this one.
        application.registerActivityLifecycleCallbacks(new AdjustTracker.AdjustLifecycleCallbacks());

        HashMap<String, String> config = new HashMap<String, String>();
        // Copies the packaged bundle.zip and debug.zip from assets into the files directory. Copy
        // failures are swallowed so startup continues, and CheckFileList is sent whether or not
        // the copies succeeded.
        try {
            application.copyAssetToFilesDir(BaseApplication.bundleTag() + "/bundle.zip");
            application.copyAssetToFilesDir(BaseApplication.bundleTag() + "/debug.zip");
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
        }
        config.put("path", BaseApplication.bundleTag() + "/bundle_filelist.txt");
        config.put("debug_path", BaseApplication.bundleTag() + "/debug_filelist.txt");
        config.put("no_replace", "True");
        application.sendEvent("CheckFileList", config);

        // Starts the SmartBeat crash-reporting session. The logcat filter "*:W" makes it collect
        // warning-level and higher lines from all tags. The Smartbeat* handlers below adjust this
        // session later.
        SmartBeat.initAndStartSession(application, "YOUR_SMARTBEAT_API_KEY");
        SmartBeat.enableLogCat("*:W");

        // 保存済みの UUID を取得
        String uuid = UuidStore.getUuid(getApplicationContext());
        String verName = getVersionName(getApplicationContext());

        HashMap<String, String> initProject = new HashMap<String, String>();
        // A uuid is only included once UuidStore has one. On a fresh install the key is omitted,
        // and the native side can then ask for one through CreateUUID.
        if (uuid != null) {
            initProject.put("uuid", uuid);
        }
        initProject.put("version_name", verName);
        application.sendEvent("InitializeProject", initProject);

        paused = false;

        LocalNotificationReceiver.setTargetClass(MainActivity.class);

        // Wires the sign-in manager to this activity, the container view and this activity as its
        // callback. The sign-in options request the games scope, email and an ID token for
        // default_web_client_id. Sign-in itself does not start here; it starts from
        // GameServiceLogin or GameServiceShowAchievement.
        gameService = new GameServiceManager();
        GameServiceManager gameServiceManager = gameService;
        View container = findViewById(R.id.container);
        gameServiceManager.activity = this;
        gameServiceManager.view = container;
        gameServiceManager.callback = this;
        String serverClientId = gameServiceManager.activity.getString(R.string.default_web_client_id);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestEmail().requestIdToken(serverClientId).build();
        gameServiceManager.signInClient = GoogleSignIn.getClient(gameServiceManager.activity, options);

        billing = new BillingManager();
        BillingManager billingManager = billing;
        // A manager still attached to a different activity is shut down before it is attached to
        // this one.
        if (billingManager.activity != null && billingManager.activity != this) {
            billingManager.onDestroy();
        }
        billingManager.activity = this;
        billingManager.serviceConnection = new BillingServiceConnection(billingManager);
        // The explicit package is needed because bindService refuses implicit service intents from
        // Android 5.0 on. BIND_AUTO_CREATE starts the billing service if it is not running. The
        // store handlers below pass billingManager.service to each task at the moment they run.
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        billingManager.activity.bindService(billingIntent, billingManager.serviceConnection, Context.BIND_AUTO_CREATE);

        mediaReceiver = new MediaReceiver(this);

        // Sound files: data/sound/{bgm,se,voice} under the bundle directory of InitializeApplication.
        soundManager = new AudioSources();
        // With this activity as listener, skipped or failed playback comes back through
        // onSoundResult.
        soundManager.listener = this;
        soundManager.player = new SoundPlayer(application, application.getFilesDir().getAbsolutePath() + "/" + BaseApplication.bundleTag());

        // The advertising ID lookup blocks and is not allowed on the main thread, so it runs on
        // its own thread. On success it sends Advertising with the id, and "enabled" carries the
        // limit-ad-tracking flag: "true" means tracking is limited. If Play services is missing or
        // the lookup fails, no event is sent at all.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    String advertId = idInfo.getId();
                    String value = idInfo.isLimitAdTrackingEnabled() ? "true" : "false";
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("id", advertId);
                    data.put("enabled", value);
                    MyApplication application = (MyApplication)getApplicationContext();
                    application.sendEvent("Advertising", data);
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                }
            }
        });
        thread.start();

        // LogBase setup. One settings object builds the device-id, pop-up and custom-field
        // handlers around logBase, and the device-id events reach this activity through
        // logBase.deviceIdListener. The push manager, pop-up controller and event scheduler built
        // below all share the same options and the same LogBrain storage.
        logBaseManager = new LogBaseManager();
        LogBaseManager logBase = logBaseManager;
        logBase.deviceIdListener = this;
        LogBaseParams settings = LogBaseParams.builder().setDeviceIdCallback(new DeviceIdHandler(logBase))
                .setPopUpEventHandler(new PopUpEventHandler(logBase)).setCustomFieldHandler(new CustomFieldHandler(logBase)).build();
        Resources resources = getResources();
        String appPackageName = getApplicationInfo().packageName;
        // The application id and secret key are read from resources named "logbase_application_id"
        // and "logbase_secret_key". Whether the build is a debug build selects the Development or
        // Production environment.
        String applicationId = LogBaseParams.getRequiredString(resources, appPackageName, "logbase_application_id");
        String secretKey = LogBaseParams.getRequiredString(resources, appPackageName, "logbase_secret_key");
        boolean development = LogBaseParams.isDebugBuild(resources, appPackageName);
        Boolean enableDeviceTag = LogBaseParams.findBooleanOrNull(resources, appPackageName, "logbase_enable_device_tag");
        String baseUrl = LogBaseParams.findStringOrNull(resources, appPackageName, "logbase_base_url");
        CommonParams.Builder logBaseBuilder = new CommonParams.Builder();
        logBaseBuilder.baseUrl = "https://sdk-api.logbase.jp";
        // setEnableDeviceTag is called twice in this chain; the later call carries the resource
        // value and falls back to true when "logbase_enable_device_tag" is absent. The base URL
        // likewise falls back to the fixed default when "logbase_base_url" is missing.
        Options logBaseConfig = logBaseBuilder.setEnableDeviceTag(true).setActivity(this).setApplicationId(applicationId).setSecretKey(secretKey)
                .setEnvironment(development ? Environment.Development : Environment.Production)
                .setEnableDeviceTag(enableDeviceTag != null ? enableDeviceTag.booleanValue() : true)
                .setBaseUrl(baseUrl == null ? "https://sdk-api.logbase.jp" : baseUrl).setDeviceIdCallback(settings.deviceIdCallback()).build();
        String channelName = LogBaseParams.getStringResource(this, "logpush_default_channel_name");
        LogPushParams pushConfig = new LogPushParamsImpl.LogPushParamsBuilderImpl().setCommonParams(logBaseConfig).setDefaultChannelName(channelName)
                .setCustomFieldHandler(settings.customFieldHandler()).setOnGetTokenListener(settings.onGetTokenListener()).setOnErrorTokenListener(settings.onErrorTokenListener()).build();
        // A single LogBrain instance is passed to the push manager, the pop-up controller and the
        // services client, so properties set through SetNotificationTag are stored in that one
        // LogBrain instance.
        LogBrain storage = LogBrainProvider.getInstance(this);
        IntentHandler pushManager = LogPushManager.initialize(pushConfig, storage);
        Logger.silentLogger.debug("LogBaseInitializer");
        PopUpController popUpController = PopUpControllers.getController(new LogPopParams.Builder().setSettings(logBaseConfig).setListener(settings.popUpEventHandler()).setLogBrain(storage).build());
        Logger.silentLogger.debug("LogBaseInitializer");
        SendEventService.schedule(getApplicationContext(), logBaseConfig);
        // The client bundles push, pop-up and storage. It is read later by onNewIntent, to hand
        // push intents to the push manager, and by SetNotificationTag.
        logBase.client = new LogBaseServices(pushManager, popUpController, storage);

        MyApplication tokenApplication = (MyApplication)getApplicationContext();
        // Re-sends the token saved by onDeviceIdCreated or onDeviceIdChanged on every launch as
        // RegisteredDeviceToken and sets it as the push token. Before any token has been stored,
        // nothing is sent here.
        String deviceToken = PrefUtils.getDefaultString(tokenApplication, tokenApplication.getString(R.string.device_token_key));
        if (deviceToken != null) {
            HashMap<String, String> devToken = new HashMap<String, String>();
            devToken.put("token", deviceToken);
            tokenApplication.sendEvent("RegisteredDeviceToken", devToken);
            tokenApplication.setPushToken(deviceToken);
        }
        Intent intent = getIntent();
        // The launch intent's URI is passed to handleUri, and onNewIntent does the same for later
        // intents, so deep links are handled whether the activity was already running or not.
        application.handleUri(intent.getData());

        // Gives java.net connections that use the default CookieHandler an in-memory cookie store
        // for the life of the process.
        CookieHandler.setDefault(new java.net.CookieManager());

        // Runs only on a first creation. After recreation the framework restores the fragment in
        // R.id.container, and adding another MainFragment would stack a duplicate.
        if (savedInstanceState == null) {

            if (hasPermissionsToRequest()) {
                boolean needsRequestPermissions = needsRuntimePermissions();
                if (needsRequestPermissions) {
                    // Request code 200 is the value onRequestPermissionsResult compares against.
                    ActivityCompat.requestPermissions(this, Constants.EMPTY, 200);
                }
            }

            MainFragment mainFragment = new MainFragment();
            getFragmentManager().beginTransaction()
                .add(R.id.container, mainFragment, "Main")
                .commit();
        }

        // Lets the native side close the activity. onDestroy then performs the full teardown.
        application.addMapHandler("FinishApp", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                MainActivity.this.finish();
            }
        });

        // Asks UuidStore for a new UUID and always replies with UUIDResult. When creation returns
        // null, the reply carries no uuid key, which is how the native side sees the failure.
        application.addMapHandler("CreateUUID", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                String token = UuidStore.createUuid(getApplicationContext());
                HashMap<String, String> event = new HashMap<String, String>();
                if (token != null) {
                    event.put("uuid", token);
                }
                MyApplication application = (MyApplication)getApplicationContext();
                application.sendEvent("UUIDResult", event);
            }
        });

        // Saves the UUID supplied by the native side and replies with the value UuidStore returns,
        // or with an empty UUIDResult when that is null. A request without a uuid key gets no
        // reply at all.
        application.addMapHandler("UpdateUUID", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (!data.containsKey("uuid")) {
                    return;
                }

                String uuid = data.get("uuid");
                String resultUuid = UuidStore.saveUuid(getApplicationContext(), uuid);
                HashMap<String, String> event = new HashMap<String, String>();
                if (resultUuid != null) {
                    event.put("uuid", resultUuid);
                }
                MyApplication application = (MyApplication)getApplicationContext();
                application.sendEvent("UUIDResult", event);
            }
        });

        // Puts the given text on the clipboard as plain text with the label "simple text". Nothing
        // happens without a text key or when the clipboard service is unavailable.
        application.addMapHandler("Copy", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (!data.containsKey("text")) {
                    return;
                }

                ClipData copyData = ClipData.newPlainText("simple text", data.get("text"));
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard == null) {
                    return;
                }

                clipboard.setPrimaryClip(copyData);
            }
        });

        // The flag says whether the device may sleep. Only "false" keeps the screen on; every
        // other value, including "true", clears the flag. For example, {flag: "false"} during a
        // long download keeps the display awake until a later call with "true".
        application.addMapHandler("DeviceSleep", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (!data.containsKey("flag")) {
                    return;
                }

                String flag = data.get("flag");
                if ("false".equals(flag)) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

            }
        });

        // HTTP request bridge. The map carries the settings and binary carries the request body.
        // All seven keys are required; if any is missing the request is dropped and no HTTPResult
        // is ever sent.
        RPC.BinaryHandler mainHttpHandler = new RPC.BinaryHandler() {

            @Override
            public void onBinary(HashMap<String, String> data, byte[] binary) {
                if (!(data.containsKey("user_agent") &&
                        data.containsKey("basic_auth_user") &&
                        data.containsKey("basic_auth_pass") &&
                        data.containsKey("header_field_size") &&
                        data.containsKey("method") &&
                        data.containsKey("url") &&
                        data.containsKey("length"))) {
                    return;
                }

                HttpRequestTask task = new HttpRequestTask();
                task.userAgent = data.get("user_agent");
                String username = data.get("basic_auth_user");
                String password = data.get("basic_auth_pass");
                task.username = username;
                task.password = password;

                int headerSize = Integer.parseInt(data.get("header_field_size"));
                // Headers arrive as header_field_0 to header_field_(N-1), each split at the first
                // colon only. For example, "Authorization: Bearer a:b" gives the key
                // "Authorization" and the value " Bearer a:b", with the leading space kept. A
                // field with no colon is skipped.
                for (int i = 0; i < headerSize; i++) {
                    String field_key = "header_field_" + String.valueOf(i);
                    String field = data.get(field_key);
                    String[] keyValue = field.split(":", 2);
                    if (keyValue.length == 2) {
                        String key = keyValue[0];
                        String value = keyValue[1];
                        task.headers.put(key, value);
                    }
                }

                // クライアント証明書
                if (data.containsKey("p12_file") && data.containsKey("p12_pass")) {
                    String p12File = data.get("p12_file");
                    if (!p12File.isEmpty()) {
                        try {
                            InputStream inStream = getAssets().open(p12File);
                            String certPass = data.get("p12_pass");
                            task.clientCertificate = inStream;
                            task.clientCertificatePassword = certPass;
                        } catch (IOException e) {
                        }
                    }
                }

                if (data.containsKey("self_signed")) {
                    String value = data.get("self_signed");
                    if ("true".equals(value)) {
                        task.trustAllCerts = true;
                    } else {
                        task.trustAllCerts = false;
                    }
                }

                // Successful responses go back as binary data: status_code and size in the map,
                // and the body bytes alongside. If the RPC has already been closed by onDestroy,
                // the result is silently dropped.
                task.resultCallback = new HttpRequestTask.ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("status_code", String.valueOf(response.statusCode));
                        data.put("size", String.valueOf(response.bytesRead));
                        MyApplication application = (MyApplication)getApplicationContext();
                        byte[] body = response.body;
                        if (application.rpc != null) {
                            application.rpc.sendBinary("HTTPResult", data, body);
                        }
                    }
                };
                // A cancelled request is answered through sendEvent with status_code "0" and size
                // "0" and no body, so the native side can tell it apart from a real response by
                // status 0.
                task.cancelListener = new HttpRequestTask.CancelListener() {
                   @Override
                    public void onCancel() {
                       HashMap<String, String> data = new HashMap<String, String>();
                       data.put("status_code", "0");
                       data.put("size", "0");
                       MyApplication application = (MyApplication) getApplicationContext();
                       application.sendEvent("HTTPResult", data);
                   }
                };

                RequestData requestData = new RequestData();
                requestData.method = data.get("method");
                requestData.url = data.get("url");
                requestData.contentLength = Integer.parseInt(data.get("length"));

                // The binary payload is used as the body only when the declared length is
                // positive. With length 0, any bytes that were sent are ignored and the request
                // has no body.
                if (requestData.contentLength > 0) {
                    requestData.requestBody = binary;
                } else {
                    requestData.requestBody = null;
                }

                task.execute(new RequestData[]{requestData});
            }
        };
        // The HTTP handler is added directly to the application's binary-handler list, not through
        // addMapHandler. The list for "HTTP" is created on first use, and onDestroy removes it by
        // the same name.
        ArrayList<RPC.BinaryHandler> httpHandlers = application.binaryHandlers.get("HTTP");
        if (httpHandlers == null) {
            httpHandlers = new ArrayList<RPC.BinaryHandler>();
            application.binaryHandlers.put("HTTP", httpHandlers);
        }
        httpHandlers.add(mainHttpHandler);

        // Shows the message in two places: as a long toast that reads "title, blank line, text",
        // and as a system notification built from the title and text separately.
        application.addMapHandler("DispMessage", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (!(data.containsKey("title") && data.containsKey("text"))) {
                    return;
                }

                String title = data.get("title");
                String text = data.get("text");
                String message = title + "\n\n" + text;

                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                toast.show();

                LocalPushScheduler.showNotification(getApplicationContext(), title, text);
            }
        });

        // Integer preferences are kept in the "Native" segment. The reply comes back
        // asynchronously through onPrefRead, with this activity as the listener.
        application.addMapHandler("LoadInteger", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (!data.containsKey("key")) {
                    return;
                }
                String segment = "Native";
                String key = data.get("key");
                PrefUtils.readPref(getApplicationContext(), MainActivity.this, segment, key);
            }
        });


        // Writes value into the same "Native" segment that LoadInteger reads; the reply comes back
        // through onPrefWritten.
        application.addMapHandler("SaveInteger", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (!(data.containsKey("key") && data.containsKey("value"))) {
                    return;
                }
                String segment = "Native";
                String key = data.get("key");
                int value = Integer.parseInt(data.get("value"));
                PrefUtils.writePref(getApplicationContext(), MainActivity.this, segment, key, value);
            }
        });

        MyApplication soundApplication = (MyApplication)getApplicationContext();
        // The index selects a BgmTrack constant, and indexes past the end are ignored. The file
        // path is data/sound/bgm/<track name> under the player root. In silent mode, or when
        // playBgm returns false, SoundResult reports the track as not played. On success,
        // currentBgm records the track and no event is sent.
        soundApplication.addMapHandler("PlayBgm", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (soundManager == null) {
                    return;
                }

                if (!(data.containsKey("bgm") && data.containsKey("loop"))) {
                    return;
                }

                int bgm = Integer.parseInt(data.get("bgm"));
                if (bgm < BgmTrack.values().length) {
                    boolean loop = "true".equals(data.get("loop"));
                    AudioSources sounds = soundManager;
                    BgmTrack track = BgmTrack.values()[bgm];
                    if (sounds.player != null) {
                        String path = "data/sound/bgm" + File.separator + track.toString();
                        if (sounds.isSilent()) {
                            if (sounds.listener != null) {
                                sounds.listener.onSoundResult(SoundType.BGM, track.ordinal());
                            }
                            return;
                        }
                        if (sounds.player.playBgm(path, loop)) {
                            sounds.currentBgm = track;
                            return;
                        }
                        if (sounds.listener != null) {
                            sounds.listener.onSoundResult(SoundType.BGM, track.ordinal());
                        }
                    }
                }
            }
        });

        // Sound effects have no silent-mode check and send no result event. A track whose name is
        // empty is never played, so such an entry acts as a placeholder index.
        soundApplication.addMapHandler("PlaySe", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (soundManager == null) {
                    return;
                }

                if (!(data.containsKey("se") && data.containsKey("loop"))) {
                    return;
                }

                int se = Integer.parseInt(data.get("se"));
                if (se < SeTrack.values().length) {
                    boolean loop = "true".equals(data.get("loop"));
                    AudioSources sounds = soundManager;
                    SeTrack track = SeTrack.values()[se];
                    if (sounds.player != null) {
                        String path = "data/sound/se" + File.separator + track.toString();
                        if (track.toString().length() != 0) {
                            sounds.player.playSe(path, loop);
                        }
                    }
                }
            }
        });

        // Works like PlayBgm but resolves SoundName under data/sound/voice. The loop key must be
        // present, yet playVoice takes only the path. A successful play records currentVoice;
        // silence or failure is reported as SoundResult with type voice.
        soundApplication.addMapHandler("PlayVoice", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (soundManager == null) {
                    return;
                }

                if (!(data.containsKey("voice") && data.containsKey("loop"))) {
                    return;
                }

                int voice = Integer.parseInt(data.get("voice"));

                if (voice < SoundName.values().length) {
                    AudioSources sounds = soundManager;
                    SoundName name = SoundName.values()[voice];
                    if (sounds.player != null) {
                        String path = "data/sound/voice" + File.separator + name.toString();
                        if (sounds.isSilent()) {
                            if (sounds.listener != null) {
                                sounds.listener.onSoundResult(SoundType.VOICE, name.ordinal());
                            }
                            return;
                        }
                        if (sounds.player.playVoice(path)) {
                            sounds.currentVoice = name;
                            return;
                        }
                        if (sounds.listener != null) {
                            sounds.listener.onSoundResult(SoundType.VOICE, name.ordinal());
                        }
                    }
                }
            }
        });

        soundApplication.addMapHandler("StopBgm", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (soundManager == null) {
                    return;
                }

                AudioSources sounds = soundManager;
                if (sounds.player != null) {
                    sounds.player.stopBgm(false);
                }
            }
        });

        // An index outside 0 to count-1, for example -1, stops every sound effect. A valid index
        // stops only the effect at that track's path.
        soundApplication.addMapHandler("StopSe", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (soundManager == null) {
                    return;
                }

                if (!(data.containsKey("se"))) {
                    return;
                }

                int se = Integer.parseInt(data.get("se"));
                if ((se < 0) || (se >= SeTrack.values().length)) {
                    AudioSources sounds = soundManager;
                    if (sounds.player != null) {
                        sounds.player.stopSe();
                    }
                } else {
                    AudioSources sounds = soundManager;
                    SeTrack track = SeTrack.values()[se];
                    if (sounds.player != null) {
                        String path = "data/sound/se" + File.separator + track.toString();
                        sounds.player.stopSe(path);
                    }
                }
            }
        });

        soundApplication.addMapHandler("StopVoice", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (soundManager == null) {
                    return;
                }

                AudioSources sounds = soundManager;
                if (sounds.player != null) {
                    sounds.player.stopVoice(false);
                }
            }
        });

        // Always replies with ReturnSoundVolume. A volume reads 0.0 when no player exists, so a
        // missing player looks the same as a muted channel.
        soundApplication.addMapHandler("GetSoundVolume", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (soundManager == null) {
                    return;
                }

                HashMap<String, String> event = new HashMap<String, String>();
                AudioSources sounds = soundManager;
                float value = sounds.player != null ? sounds.player.bgmVolume : 0.0F;
                event.put("bgm_volume", String.valueOf(value));
                sounds = soundManager;
                value = sounds.player != null ? sounds.player.seVolume : 0.0F;
                event.put("se_volume", String.valueOf(value));
                sounds = soundManager;
                value = sounds.player != null ? sounds.player.voiceVolume : 0.0F;
                event.put("voice_volume", String.valueOf(value));
                MyApplication application = (MyApplication)getApplicationContext();
                application.sendEvent("ReturnSoundVolume", event);
            }
        });

        // All three volume keys are required. Each value is clamped to [0, 1]; for example, 1.4
        // becomes 1.0 and -0.2 becomes 0.0. The stored volume is always updated. A live BGM or
        // voice player is changed at once only when a headset is plugged in or silent mode is off,
        // and BGM also waits until it has finished preparing. SE volume is only stored.
        soundApplication.addMapHandler("SetSoundVolume", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data) {
                if (soundManager == null) {
                    return;
                }

                if (!(data.containsKey("bgm_volume") && data.containsKey("se_volume") && data.containsKey("voice_volume"))) {
                    return;
                }

                AudioSources sounds = soundManager;
                float value = Float.parseFloat(data.get("bgm_volume"));
                if (sounds.player != null) {
                    SoundPlayer player = sounds.player;
                    float volume = Math.max(0.0F, Math.min(value, 1.0F));
                    player.bgmVolume = volume;
                    if (player.bgmPlayer != null && !player.bgmPreparing && (player.headsetPlugged || !player.silentMode)) {
                        player.bgmPlayer.setVolume(volume, volume);
                    }
                }
                sounds = soundManager;
                value = Float.parseFloat(data.get("se_volume"));
                if (sounds.player != null) {
                    sounds.player.seVolume = Math.max(0.0F, Math.min(value, 1.0F));
                }
                sounds = soundManager;
                value = Float.parseFloat(data.get("voice_volume"));
                if (sounds.player != null) {
                    SoundPlayer player = sounds.player;
                    float volume = Math.max(0.0F, Math.min(value, 1.0F));
                    player.voiceVolume = volume;
                    if (player.voicePlayer != null && (player.headsetPlugged || !player.silentMode)) {
                        player.voicePlayer.setVolume(volume, volume);
                    }
                }
            }
        });

        MyApplication billingApplication = (MyApplication)getApplicationContext();
        // Every outcome sends StoreProductListResult: ERROR_NOT_CONNECTED without a billing
        // manager, ERROR_RESPONSE without product_list, ERROR_NULL_INTENT from the done callback,
        // and otherwise the task's status with the product list string.
        billingApplication.addMapHandler("StoreProductList", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (billing == null) {
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("status_code", String.valueOf(BillingManager.ERROR_NOT_CONNECTED));
                    MyApplication application = (MyApplication)getApplicationContext();
                    application.sendEvent("StoreProductListResult", event);
                    return;
                }
                if (!data2.containsKey("product_list")) {
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("status_code", String.valueOf(BillingManager.ERROR_RESPONSE));
                    MyApplication application = (MyApplication)getApplicationContext();
                    application.sendEvent("StoreProductListResult", event);
                    return;
                }

                BillingManager.DoneCallback doneCallback = new BillingManager.DoneCallback() {
                    public void onDone() {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("status_code", String.valueOf(BillingManager.ERROR_NULL_INTENT));
                        MyApplication application = (MyApplication)getApplicationContext();
                        application.sendEvent("StoreProductListResult", event);
                    }
                };

                BillingManager.StatusCallback resultCallback = new BillingManager.StatusCallback() {
                    public void onStatus(Integer status, String result) {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("status_code", String.valueOf(status));
                        event.put("product_list", result);
                        MyApplication application = (MyApplication)getApplicationContext();
                        application.sendEvent("StoreProductListResult", event);
                    }
                };

                BillingManager billingManager = billing;
                String items = data2.get("product_list");
                billingManager.new ProductListTask(billingManager.activity, billingManager.service, items,
                        resultCallback, doneCallback).execute(new Void[0]);

            }
        });


        // Before BuyTask runs, the payload, the result callback and the product id are stored on
        // the manager. onActivityResult later compares the returned payload with this one and
        // reports through the same callback. When developer_payload is present but null, a payload
        // is generated. In the reply, purchase_data is Base64 of the raw purchase JSON.
        billingApplication.addMapHandler("StoreBuyProduct", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (billing == null) {
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("status_code", String.valueOf(BillingManager.ERROR_NOT_CONNECTED));
                    MyApplication application = (MyApplication)getApplicationContext();
                    application.sendEvent("StoreBuyProductResult", event);
                    return;
                }
                if (!(data2.containsKey("product_id") && data2.containsKey("developer_payload"))) {
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("status_code", String.valueOf(BillingManager.ERROR_RESPONSE));
                    MyApplication application = (MyApplication)getApplicationContext();
                    application.sendEvent("StoreBuyProductResult", event);
                    return;
                }

                BillingManager.DoneCallback doneCallback = new BillingManager.DoneCallback() {
                    public void onDone() {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("status_code", String.valueOf(BillingManager.ERROR_NULL_INTENT));
                        MyApplication application = (MyApplication)getApplicationContext();
                        application.sendEvent("StoreBuyProductResult", event);
                    }
                };

                BillingManager.ResultCallback resultCallback = new BillingManager.ResultCallback() {
                    public void onResult(Integer result, BillingManager.PurchaseData data) {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("status_code", String.valueOf(result));
                        if (data != null) {
                            String encode = Base64.encodeToString(data.purchaseData.getBytes(), Base64.DEFAULT);
                            event.put("purchase_data", encode);
                            event.put("signature_data", data.signature);
                            event.put("purchase_token", data.purchaseToken);
                            event.put("order_id", data.orderId);
                        }
                        MyApplication application = (MyApplication)getApplicationContext();
                        application.sendEvent("StoreBuyProductResult", event);
                    }
                };

                BillingManager billingManager = billing;
                String productId = data2.get("product_id");
                String payload = data2.get("developer_payload");
                billingManager.developerPayload = payload == null ? BillingManager.generatePayload() : payload;
                billingManager.resultCallback = resultCallback;
                billingManager.productId = productId;
                new BillingManager.BuyTask(billingManager.activity, billingManager.service, productId,
                        billingManager.developerPayload, resultCallback, doneCallback).execute(new Void[0]);

            }
        });

        // Consumes by purchase token using the package name of the billing activity. The reply
        // always has status_code and adds result only when the task returns one.
        billingApplication.addMapHandler("StoreConsumeProduct", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (billing == null) {
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("status_code", String.valueOf(BillingManager.ERROR_NOT_CONNECTED));
                    MyApplication application = (MyApplication)getApplicationContext();
                    application.sendEvent("StoreConsumeProductResult", event);
                    return;
                }

                if (!data2.containsKey("purchase_token")) {
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("status_code", String.valueOf(BillingManager.ERROR_RESPONSE));
                    MyApplication application = (MyApplication)getApplicationContext();
                    application.sendEvent("StoreConsumeProductResult", event);
                    return;
                }

                BillingManager.DoneCallback doneCallback = new BillingManager.DoneCallback() {
                    public void onDone() {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("status_code", String.valueOf(BillingManager.ERROR_NULL_INTENT));
                        MyApplication application = (MyApplication)getApplicationContext();
                        application.sendEvent("StoreConsumeProductResult", event);
                    }
                };

                BillingManager.StatusCallback resultCallback = new BillingManager.StatusCallback() {
                    public void onStatus(Integer status, String result) {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("status_code", String.valueOf(status));
                        if (result != null) {
                            event.put("result", result);
                        }
                        MyApplication application = (MyApplication)getApplicationContext();
                        application.sendEvent("StoreConsumeProductResult", event);
                    }
                };

                BillingManager billingManager = billing;
                String token = data2.get("purchase_token");
                new BillingManager.ConsumeTask(billingManager.activity.getPackageName(), billingManager.service, token,
                        resultCallback, doneCallback).execute(new Void[0]);

            }
        });

        // History results are turned into a hand-built JSON array string. Each entry has Base64
        // purchase_data plus the signature, token and order id inserted as they are, with a comma
        // between entries. Two purchases give "[{...},{...}]", an empty list gives "[]", and a
        // null list leaves out purchase_list entirely.
        billingApplication.addMapHandler("StoreHistory", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (billing == null) {
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("status_code", String.valueOf(BillingManager.ERROR_NOT_CONNECTED));
                    MyApplication application = (MyApplication)getApplicationContext();
                    application.sendEvent("StoreHistoryResult", event);
                    return;
                }

                BillingManager.DoneCallback doneCallback = new BillingManager.DoneCallback() {
                    public void onDone() {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("status_code", String.valueOf(BillingManager.ERROR_NULL_INTENT));
                        MyApplication application = (MyApplication)getApplicationContext();
                        application.sendEvent("StoreHistoryResult", event);
                    }
                };

                BillingManager.HistoryCallback resultCallback = new BillingManager.HistoryCallback() {
                    public void onHistory(Integer result, ArrayList<BillingManager.PurchaseData> list) {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("status_code", String.valueOf(result));
                        if (list != null) {
                            StringBuilder bufferString = new StringBuilder();
                            bufferString.append("[");
                            int size = list.size();
                            for (int i = 0; i < size; i++) {
                                BillingManager.PurchaseData data = list.get(i);
                                String encode = Base64.encodeToString(data.purchaseData.getBytes(), Base64.DEFAULT);
                                bufferString.append(String.format("{\"purchase_data\":\"%s\", \"data_signature\":\"%s\", \"purchase_token\":\"%s\", \"order_id\":\"%s\"}",
                                        encode, data.signature, data.purchaseToken, data.orderId));
                                if (i < size - 1) {
                                    bufferString.append(",");
                                }

                            }
                            bufferString.append("]");
                            event.put("purchase_list", bufferString.toString());
                        }
                        MyApplication application = (MyApplication)getApplicationContext();
                        application.sendEvent("StoreHistoryResult", event);
                    }
                };

                BillingManager billingManager = billing;
                new BillingManager.HistoryTask(billingManager.activity, billingManager.service, resultCallback,
                        doneCallback).execute(new Void[0]);

            }
        });


        MyApplication localPushApplication = (MyApplication)getApplicationContext();
        // Schedules a local notification at the given calendar fields. All nine keys are required,
        // and numeric fields go through parseInt. The notification title is always the app name;
        // text and sub_text come from the request. API 21 and later use the dedicated notification
        // icon, and the accent colour is navy.
        localPushApplication.addMapHandler("LocalPushReserve", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (!(data2.containsKey("schedule_id")
                        && data2.containsKey("text")
                        && data2.containsKey("sub_text")
                        && data2.containsKey("year")
                        && data2.containsKey("month")
                        && data2.containsKey("day")
                        && data2.containsKey("hour")
                        && data2.containsKey("minute")
                        && data2.containsKey("second")
                )) {
                    return;
                }

                int icon = R.mipmap.ic_launcher;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    icon = R.mipmap.notification_icon;
                } else {
                    icon = R.mipmap.ic_launcher;
                }
                Context context = getApplicationContext();
                LocalPushScheduler.schedule(
                    context,
                    Integer.parseInt(data2.get("schedule_id")),
                    getString(R.string.app_name),
                    data2.get("text"),
                    data2.get("sub_text"),
                    Integer.parseInt(data2.get("year")),
                    Integer.parseInt(data2.get("month")),
                    Integer.parseInt(data2.get("day")),
                    Integer.parseInt(data2.get("hour")),
                    Integer.parseInt(data2.get("minute")),
                    Integer.parseInt(data2.get("second")),
                    icon,
                    ContextCompat.getColor(context, R.color.navy)
                );
            }
        });

        // Cancels the schedule with the given id.
        localPushApplication.addMapHandler("LocalPushCancel", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (!data2.containsKey("schedule_id")) {
                    return;
                }

                LocalPushScheduler.cancelSchedule(getApplicationContext(), Integer.parseInt(data2.get("schedule_id")));
            }
        });

        // Lists the scheduled ids as indexed keys. For example, ids {3, 7} reply with size "2",
        // schedule_id_0 "3" and schedule_id_1 "7", and no schedules reply with size "0".
        localPushApplication.addMapHandler("LocalPushSchedule", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                Context context = getApplicationContext();
                int[] ids = LocalPushScheduler.getScheduleIds(context);
                int numIds = ids.length;

                HashMap<String, String> event = new HashMap<String, String>();
                event.put("size", String.valueOf(numIds));
                for (int index = 0; index < numIds; index++) {
                    String key = "schedule_id_" + String.valueOf(index);
                    String value = String.valueOf(ids[index]);
                    event.put(key, value);
                }

                MyApplication application = (MyApplication)context;
                application.sendEvent("LocalPushScheduleResult", event);
            }
        });

        // Stores a tag/value pair as a property on the shared LogBrain. It is dropped while the
        // LogBase client has not been built.
        localPushApplication.addMapHandler("SetNotificationTag", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (!(data2.containsKey("tag") && data2.containsKey("value"))) {
                    return;
                }

                if (logBaseManager != null) {
                    LogBaseManager manager = logBaseManager;
                    String key = data2.get("tag");
                    String value = data2.get("value");
                    if (manager.client != null) {
                        manager.client.logBrain().addProperty(key, value);
                    }
                }
            }
        });

        MyApplication gameApplication = (MyApplication)getApplicationContext();
        // Sets resultMode to MODE_SHOW first, so the callback that follows is reported as "show".
        // With a signed-in account, it fetches the achievements intent, which the success, failure
        // and cancel listeners handle. Without an account, it starts sign-in instead, and the
        // achievements are not opened in that same call.
        gameApplication.addMapHandler("GameServiceShowAchievement", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (gameService != null) {
                    GameServiceManager manager = gameService;
                    if (manager.activity != null) {
                        manager.resultMode = GameServiceManager.CallbackMode.MODE_SHOW;
                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(manager.activity);
                        if (account != null) {
                            Games.getAchievementsClient(manager.activity, account).getAchievementsIntent()
                                    .addOnSuccessListener(new IntentListener(manager)).addOnFailureListener(new FailureListener(manager))
                                    .addOnCanceledListener(new DoneListener(manager));
                            return;
                        }
                        manager.signIn();
                    }
                }
            }
        });

        // An unlock of "true" unlocks the achievement and ignores rate. Otherwise rate is
        // truncated to whole steps and added; for example, "2.9" adds 2 steps. Without a signed-in
        // account nothing happens and no sign-in is started.
        gameApplication.addMapHandler("GameServiceReportAchievement", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (gameService == null) {
                    return;
                }

                if (!(data2.containsKey("id") && data2.containsKey("rate") && data2.containsKey("unlock"))) {
                    return;
                }

                String id = data2.get("id");
                if (id.isEmpty()) {
                    return;
                }
                String value = data2.get("unlock");
                if ("true".equals(value)) {
                    GameServiceManager manager = gameService;
                    if (manager.activity != null) {
                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(manager.activity);
                        if (account != null) {
                            AchievementsClient client = Games.getAchievementsClient(manager.activity, account);
                            client.unlock(id);
                        }
                    }
                    return;
                }

                float rate = Float.parseFloat(data2.get("rate"));
                GameServiceManager manager = gameService;
                int steps = (int)rate;
                if (manager.activity != null) {
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(manager.activity);
                    if (account != null) {
                        AchievementsClient client = Games.getAchievementsClient(manager.activity, account);
                        client.increment(id, steps);
                    }
                }
            }
        });

        // Acts only when no sign-in is under way. Unless the stored no-auto-signin preference is
        // true, it signs in. Otherwise, or when there is no activity, it marks the state
        // IN_PROGRESS and notifies the callback straight away, so the native side gets a result
        // without a sign-in dialog.
        gameApplication.addMapHandler("GameServiceLogin", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (gameService == null) {
                    return;
                }

                GameServiceManager manager = gameService;
                if (manager.signInState == GameServiceManager.SignInState.IDLE) {
                    manager.resultMode = GameServiceManager.CallbackMode.MODE_ACCEPT;
                    // 自動サインインが無効化されていなければサインインする
                    if (manager.activity != null
                            && !PrefUtils.getBoolean(manager.activity, GameServiceManager.PREF_SEGMENT,
                                    manager.activity.getString(R.string.no_auto_signin_key))) {
                        manager.signIn();
                        return;
                    }
                    manager.signInState = GameServiceManager.SignInState.IN_PROGRESS;
                    manager.notifyCallback();
                }
            }
        });

        MyApplication smartbeatApplication = (MyApplication)getApplicationContext();
        // Enables or disables SmartBeat only when the requested state differs from the current
        // one; any value other than "true" means disable.
        smartbeatApplication.addMapHandler("SmartbeatEnable", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (!data2.containsKey("enable")) {
                    return;
                }

                boolean enable = "true".equals(data2.get("enable"));
                boolean current = SmartBeat.isEnabled();
                if (enable != current) {
                    if (enable) {
                        SmartBeat.enable();
                    } else {
                        SmartBeat.disable();
                    }
                }
            }
        });

        // Sets the user id attached to SmartBeat reports.
        smartbeatApplication.addMapHandler("SmartbeatUserID", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (!data2.containsKey("user_id")) {
                    return;
                }
                SmartBeat.setUserId(data2.get("user_id"));
            }
        });

        // Adds the text as a SmartBeat breadcrumb for later crash reports.
        smartbeatApplication.addMapHandler("SmartbeatLog", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (!data2.containsKey("log")) {
                    return;
                }

                SmartBeat.leaveBreadcrumbs(data2.get("log"));
            }
        });

        // Attaches a key/value pair to SmartBeat reports.
        smartbeatApplication.addMapHandler("SmartbeatExtraData", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (!(data2.containsKey("key") && data2.containsKey("value"))) {
                    return;
                }

                SmartBeat.addExtraData(data2.get("key"), data2.get("value"));
            }
        });
        
        MyApplication externalApplication = (MyApplication)getApplicationContext();
        // Sends an Adjust event. The token must be non-empty and the price must be an integer. A
        // positive price, for example "120" with "USD", tracks revenue with the currency and
        // transaction id; "0" or a negative price tracks a plain event. Nothing is sent until the
        // tracker has been created in onCreate.
        externalApplication.addMapHandler("AdTrackEvent", new RPC.DataHandler() {
            @Override
            public void onData(HashMap<String, String> data2) {
                if (!(data2.containsKey("token") &&
                        data2.containsKey("price") &&
                        data2.containsKey("currency_code") &&
                        data2.containsKey("transaction_id"))) {
                    return;
                }

                String token = data2.get("token");
                if (token.isEmpty()) {
                    return;
                }

                MyApplication application = (MyApplication)getApplicationContext();

                String priceStr = data2.get("price");
                int price = Integer.parseInt(priceStr);
                if (price > 0) {
                    String currencyCode = data2.get("currency_code");
                    String transactionID = data2.get("transaction_id");

                    if (application.externalHelper != null) {
                        AdjustTracker.trackRevenue(token, price, currencyCode, transactionID);
                    }

                } else {
                    if (application.externalHelper != null) {
                        AdjustTracker.trackEvent(token);
                    }
                }
            }
        });
    }

    /**
     * Teardown order matters. Sound and billing resources are released first, then FinalizeProject
     * is signalled, the named handlers are removed, and FinalizeApplication is signalled. Both
     * signals must go out while the RPC is still open; after that the RPC is closed and the native
     * library unloaded. super.onDestroy runs last.
     */
    @Override
    protected void onDestroy()
    {
        if (soundManager != null) {
            AudioSources sounds = soundManager;
            if (sounds.player != null) {
                SoundPlayer player = sounds.player;
                // A player that is still preparing is not released directly; bgmReleasePending is
                // set instead, leaving the release to whatever runs when preparation ends. The
                // voice player follows the same rule below.
                if (player.bgmPreparing) {
                    player.bgmReleasePending = true;
                } else if (player.bgmPlayer != null) {
                    player.bgmPlayer.release();
                    player.bgmPlayer = null;
                }
                if (player.soundPool != null) {
                    // Each loaded sample is unloaded from the pool by its recorded id before the
                    // pool itself is released.
                    for (int i = 0; i < player.soundCount; i++) {
                        player.soundPool.unload(player.soundIds[i]);
                    }
                    player.soundPool.release();
                    player.soundPool = null;
                }
                if (player.voicePreparing) {
                    player.voiceReleasePending = true;
                } else if (player.voicePlayer != null) {
                    player.voicePlayer.release();
                    player.voicePlayer = null;
                }
                sounds.player = null;
            }
            soundManager = null;
        }
        if (billing != null) {
            billing.onDestroy();
            billing = null;
        }

        mediaReceiver = null;

        MyApplication application = (MyApplication)getApplicationContext();
        application.sendSignal("FinalizeProject");

        MyApplication coreApplication = (MyApplication)getApplicationContext();
        if (coreApplication != null) {
            coreApplication.removeHandlers("FinishApp");
            coreApplication.removeHandlers("CreateUUID");
            coreApplication.removeHandlers("UpdateUUID");
            coreApplication.removeHandlers("Copy");
            coreApplication.removeHandlers("DeviceSleep");
            coreApplication.removeHandlers("HTTP");
            coreApplication.removeHandlers("DispMessage");
            coreApplication.removeHandlers("LoadInteger");
            coreApplication.removeHandlers("SaveInteger");
        }
        MyApplication soundApplication = (MyApplication)getApplicationContext();
        if (soundApplication != null) {
            soundApplication.removeHandlers("PlayBgm");
            soundApplication.removeHandlers("PlaySe");
            soundApplication.removeHandlers("PlayVoice");
            soundApplication.removeHandlers("StopBgm");
            soundApplication.removeHandlers("StopSe");
            soundApplication.removeHandlers("StopVoice");
            soundApplication.removeHandlers("GetSoundVolume");
            soundApplication.removeHandlers("SetSoundVolume");
        }
        MyApplication billingApplication = (MyApplication)getApplicationContext();
        if (billingApplication != null) {
            billingApplication.removeHandlers("StoreProductList");
            billingApplication.removeHandlers("StoreBuyProduct");
            billingApplication.removeHandlers("StoreConsumeProduct");
            billingApplication.removeHandlers("StoreHistory");
        }
        MyApplication localPushApplication = (MyApplication)getApplicationContext();
        if (localPushApplication != null) {
            localPushApplication.removeHandlers("LocalPushReserve");
            localPushApplication.removeHandlers("LocalPushCancel");
            localPushApplication.removeHandlers("LocalPushSchedule");
            localPushApplication.removeHandlers("SetNotificationTag");
        }
        MyApplication gameApplication = (MyApplication)getApplicationContext();
        if (gameApplication != null) {
            gameApplication.removeHandlers("GameServiceShowAchievement");
            gameApplication.removeHandlers("GameServiceReportAchievement");
            gameApplication.removeHandlers("GameServiceLogin");
        }
        MyApplication smartbeatApplication = (MyApplication)getApplicationContext();
        if (smartbeatApplication != null) {
            smartbeatApplication.removeHandlers("SmartbeatEnable");
            smartbeatApplication.removeHandlers("SmartbeatUserID");
            smartbeatApplication.removeHandlers("SmartbeatLog");
            smartbeatApplication.removeHandlers("SmartbeatExtraData");
        }
        MyApplication externalApplication = (MyApplication)getApplicationContext();
        if (externalApplication != null) {
            externalApplication.removeHandlers("AdTrackEvent");
        }

        application.sendSignal("FinalizeApplication");
        // After this point rpc is null; callbacks that still arrive, such as HTTP results, check
        // for that null before sending.
        application.rpc.close();
        application.rpc = null;

        Native.UnloadApplication();

        super.onDestroy();
    }

    /**
     * The back key never reaches the default handling. The native side receives BackPressed and
     * decides what to do, for example by sending FinishApp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // バックキーを押した場合
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            MyApplication application = (MyApplication)getApplicationContext();
            application.sendSignal("BackPressed");

            // super に渡していない
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory()
    {
        // Passes the low-memory notice on to the native side as the LowMemory signal.
        super.onLowMemory();
        ((MyApplication)getApplicationContext()).sendSignal("LowMemory");
    }

    /**
     * A new intent first goes to the LogBase push manager, when the client exists, then its URI
     * goes to handleUri. setIntent makes later getIntent calls return this intent instead of the
     * launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (logBaseManager != null)
        {
            LogBaseManager manager = logBaseManager;
            if (manager.client != null) {
                IntentHandler pushManager = manager.client.logPush();
                if (pushManager != null) {
                    pushManager.handle(intent);
                }
            }
        }

        ((MyApplication)getApplicationContext()).handleUri(intent.getData());
        setIntent(intent);
    }

    private ReceiverHolder tokenReceiver = null;
    /**
     * Sound state shared by all the sound handlers and lifecycle methods. It is created in
     * onCreate, set to null in onDestroy, and every handler returns early while it is null.
     */
    AudioSources soundManager = null;

    /**
     * Pauses only the players that are actually playing and marks them, so onResume restarts
     * exactly those. It also auto-pauses the effect pool and unregisters the broadcast receivers
     * registered in onResume.
     */
    @Override
    protected void onPause()
    {
        paused = true;
        super.onPause();
        if (soundManager != null) {
            AudioSources sounds = soundManager;
            if (sounds.player != null) {
                SoundPlayer player = sounds.player;
                player.paused = true;
                if (player.bgmPlayer != null && player.bgmPlayer.isPlaying()) {
                    player.bgmPlayer.pause();
                    player.bgmPaused = true;
                }
                if (player.voicePlayer != null && player.voicePlayer.isPlaying()) {
                    player.voicePlayer.pause();
                    player.voicePaused = true;
                }
                player.soundPool.autoPause();
            }
        }
        if (tokenReceiver != null) {
            ReceiverHolder holder = tokenReceiver;
            // The registered flag keeps registration and unregistration paired between onPause and
            // onResume, so neither call is made twice.
            if (holder.registered) {
                LocalBroadcastManager.getInstance(holder.context).unregisterReceiver(holder.receiver);
                holder.registered = false;
            }
        }
        unregisterReceiver(mediaReceiver);
    }

    /**
     * An empty permissions array means the request was interrupted, and the method returns without
     * reading the arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (permissions.length == 0) {
            return;
        }
        String message;
        if (requestCode == 200) {
            message = permissions[0] + ": OK";
        } else {
            message = permissions[0] + ": NG";
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
    }

    /**
     * Restarts only the BGM and voice players that onPause marked as paused, resumes the effect
     * pool, re-registers the receivers and then signals ActiveApp to the native side.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (soundManager != null) {
            AudioSources sounds = soundManager;
            if (sounds.player != null) {
                SoundPlayer player = sounds.player;
                player.paused = false;
                if (player.bgmPlayer != null && player.bgmPaused) {
                    player.bgmPlayer.start();
                    player.bgmPaused = false;
                }
                if (player.voicePlayer != null && player.voicePaused) {
                    player.voicePlayer.start();
                    player.voicePaused = false;
                }
                if (player.soundPool != null) {
                    player.soundPool.autoResume();
                }
            }
        }
        if (tokenReceiver != null) {
            ReceiverHolder holder = tokenReceiver;
            if (!holder.registered) {
                holder.registered = true;
                LocalBroadcastManager.getInstance(holder.context).registerReceiver(holder.receiver,
                        new IntentFilter("get_token_complete"));
            }
        }

        // Ringer-mode and headset-plug changes matter only while the activity is visible, which is
        // why they are registered here and unregistered in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mediaReceiver, filter);

        ((MyApplication)getApplicationContext()).sendSignal("ActiveApp");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // The orientation is checked again on every focus change, so a system auto-rotate change
        // made while the activity was away is picked up.
        updateOrientation();

        FragmentManager fragmentManager = getFragmentManager();
        WindowFocusListener callback = null;
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.container);
            // Focus changes are forwarded to the fragment in the container only if it implements
            // WindowFocusListener.
            if (fragment != null && fragment instanceof WindowFocusListener) {
                callback = (WindowFocusListener) fragment;
            }
        }
        if (callback != null) {
            callback.onWindowFocusChanged(hasFocus);
        }

        // onPause からの復帰直後のフォーカス取得は通知しない
        if (hasFocus) {
            // For example, after pause and resume the first focus gain only clears paused and
            // sends nothing; a later gain, such as when a dialog closes, sends WindowFocusChanged.
            if (paused) {
                paused = false;
            } else {
                MyApplication application = (MyApplication)getApplicationContext();
                application.sendSignal("WindowFocusChanged");
            }
        }
    }

    /**
     * Integer sound categories used by onSoundResult and the sound handlers. Values start at 1,
     * and onSoundResult reports only BGM, SE and VOICE, never NONE.
     */
    public static final class SoundType
    {
        public static final int NONE = 1;
        public static final int BGM = 2;
        public static final int SE = 3;
        public static final int VOICE = 4;

        private static final int[] VALUES = { NONE, BGM, SE, VOICE };

        protected SoundType() {
        }
    }
}
