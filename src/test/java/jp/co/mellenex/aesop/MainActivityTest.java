package jp.co.mellenex.aesop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.gms.gcm.GcmRunner;
import com.google.firebase.iid.FirebaseInstanceId;
import com.square_enix.android_googleplay.grimmsechoes.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.mellenex.common.PrefUtils;
import jp.co.mellenex.fw.BaseApplication$1;
import jp.co.mellenex.fw.RPC;
import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.DeviceIdProviderFactory;
import net.nortavan.logbase.DevicePlatform;
import net.nortavan.logbase.Environment2;
import net.nortavan.logbase.LogPush;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.apiserver.LogBaseApiServer;
import stubs.nativegame.ShadowRPC;

/** The program's start and its SDK bridge, through MainActivity as Robolectric launches it and the game stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static LogBaseApiServer server;
  private MyApplication app;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new LogBaseApiServer().start();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @Before
  public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    server.clearRequests();
    GcmRunner.clear();
    ShadowRPC.reset();
  }

  /** A new process (the SDK keeps its set-up in statics) launching MainActivity. */
  private ActivityController<MainActivity> launch() {
    return HandlerHarness.newProcess();
  }

  /** Plays the system's part while waiting: main looper, started services, scheduled tasks. */
  private void waitUntil(BooleanSupplier done) throws Exception {
    long end = System.currentTimeMillis() + 20_000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out; sent: " + ShadowRPC.sent + " requests: " + server.requests(), System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Intent started;
      while ((started = shadowOf(app).getNextStartedService()) != null) {
        ResolveInfo service = app.getPackageManager().resolveService(started, 0);
        if (service != null) {  // the store's billing service is bound, not started
          Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), started).create().startCommand(0, 1);
        }
      }
      GcmRunner.runDue();
      Thread.sleep(20);
    }
  }

  private static List<LogBaseApiServer.Request> posts(String path) {
    List<LogBaseApiServer.Request> found = new ArrayList<>();
    for (LogBaseApiServer.Request request : server.requests()) {
      if (request.path.equals(path)) {
        found.add(request);
      }
    }
    return found;
  }

  private JSONObject awaitPost(String path) throws Exception {
    waitUntil(() -> !posts(path).isEmpty());
    return new JSONObject(posts(path).get(0).body);
  }

  private void deliver(String name, Map<String, String> params) {
    ShadowRPC.deliver("Application", name, params, null);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static List<String> sentNames() {
    List<String> names = new ArrayList<>();
    for (ShadowRPC.Message message : new ArrayList<>(ShadowRPC.sent)) {
      if ("Application".equals(message.channel)) {
        names.add(message.name);
      }
    }
    return names;
  }

  @Test
  public void bootSendsStartEventsShowsFragmentAndSetsUpSdk() throws Exception {
    MainActivity activity = launch().get();

    assertEquals(List.of("InitializeApplication", "CheckFileList", "InitializeProject"), sentNames().subList(0, 3));
    assertEquals("1.0", ShadowRPC.sent("InitializeProject").get(0).params.get("version_name"));
    assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof WebViewFragment);
    JSONObject device = awaitPost("/device");
    assertEquals(FirebaseInstanceId.getInstance().getToken(), device.getString("token"));
    assertEquals(app.getString(app.getResources().getIdentifier("logbase_application_id", "string", app.getPackageName())),
        device.getString("applicationId"));
    assertEquals("production", device.getString("environment"));
  }

  @Test
  public void lifecycleSignalsReachGameAndDestroyClosesChannel() throws Exception {
    ActivityController<MainActivity> controller = launch();
    MainActivity activity = controller.get();
    waitUntil(() -> !posts("/device").isEmpty());  // the device-id events come before
    shadowOf(Looper.getMainLooper()).idle();
    ShadowRPC.sent.clear();

    controller.pause().resume();
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.onLowMemory();
    controller.windowFocusChanged(true);  // the first focus after a pause is not reported
    controller.windowFocusChanged(false);
    controller.windowFocusChanged(true);
    assertEquals(List.of("ActiveApp", "BackPressed", "LowMemory", "WindowFocusChanged"), sentNames());

    deliver("FinishApp", Map.of());
    assertTrue(activity.isFinishing());
    controller.pause().stop().destroy();
    assertEquals(List.of("FinalizeProject", "FinalizeApplication"), sentNames().subList(4, 6));

    app.rpc = new RPC("Application");
    app.rpc.addListener(new BaseApplication$1(app));
    deliver("CreateUUID", Map.of());
    assertFalse(sentNames().contains("UUIDResult"));
  }

  @Test
  public void deviceTokenEventsReachGameAndTokenIsStored() throws Exception {
    ActivityController<MainActivity> controller = launch();
    waitUntil(() -> !posts("/device").isEmpty());
    shadowOf(Looper.getMainLooper()).idle();
    String stored = PrefUtils.getDefaultString(app, app.getString(R.string.device_token_key));
    List<ShadowRPC.Message> created = ShadowRPC.sent("CreatedDeviceToken");
    List<ShadowRPC.Message> changed = ShadowRPC.sent("ChangedDeviceToken");
    assertEquals(1, created.size());
    // the id the SDK made first, or the push token it changed to when the token came second
    assertEquals(changed.isEmpty() ? created.get(0).params.get("token") : changed.get(0).params.get("to_token"), stored);

    DeviceIdProviderFactory.create(app).setDeviceId(DeviceId.of(DevicePlatform.Android, "push-token-2", Environment2.Production));
    shadowOf(Looper.getMainLooper()).idle();
    changed = ShadowRPC.sent("ChangedDeviceToken");
    assertEquals(Map.of("from_token", stored, "to_token", "push-token-2"), changed.get(changed.size() - 1).params);
    controller.pause().stop().destroy();

    ShadowRPC.reset();
    launch();
    assertEquals(Map.of("token", "push-token-2"), ShadowRPC.sent("RegisteredDeviceToken").get(0).params);
  }

  @Test
  public void notificationTagGoesOutWithNextUpload() throws Exception {
    launch();
    deliver("SetNotificationTag", Map.of("tag", "rank", "value", "gold"));
    shadowOf(LogPush.worker.backgroundHandler.getLooper()).idle();  // the tag is stored on the SDK's worker
    GcmRunner.advance(60);
    waitUntil(() -> posts("/device/event").toString().contains("gold"));
    assertTrue(posts("/device/event").toString().contains("rank"));
  }

  @Test
  public void pushOpenIntentReachesPushHandler() throws Exception {
    ActivityController<MainActivity> controller = launch();
    // The token is stored before a scheduled upload could store a UUID id over it.
    shadowOf(LogPush.worker.backgroundHandler.getLooper()).idle();
    awaitPost("/device");
    Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
        .putExtra("logpush", "{\"push_token\":\"pt-7\",\"message\":\"Event\"}");
    Robolectric.buildService(jp.co.mellenex.external.LogBaseManager.class, push).create().startCommand(0, 1);
    Notification notification =
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);

    controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
    assertEquals("pt-7", awaitPost("/device/open").getString("pushToken"));
  }
}
