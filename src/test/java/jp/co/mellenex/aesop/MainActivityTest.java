/*
 * Checks the activity's start-up messages, lifecycle signals and device-token events as the game
 * sees them on the "Application" channel. One LogBaseApiServer serves the whole class and its
 * requests are cleared before each test, so awaitPost sees only the current process's posts. Each
 * test begins with newProcess or newProcessUuidFirst, which reset the SDK's statics and the
 * sent-message list before launching.
 */
package jp.co.mellenex.aesop;

import static jp.co.mellenex.aesop.HandlerHarness.awaitPost;
import static jp.co.mellenex.aesop.HandlerHarness.deliver;
import static jp.co.mellenex.aesop.HandlerHarness.idle;
import static jp.co.mellenex.aesop.HandlerHarness.newProcess;
import static jp.co.mellenex.aesop.HandlerHarness.sentNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.square_enix.android_googleplay.grimmsechoes.R;

import java.util.List;
import java.util.Map;

import jp.co.mellenex.common.PrefUtils;
import jp.co.mellenex.fw.MainThreadEventListener;
import jp.co.mellenex.fw.RPC;
import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.DeviceIdProviderFactory;
import net.nortavan.logbase.DevicePlatform;
import net.nortavan.logbase.Environment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    // The application Robolectric creates; its rpc field is replaced in the lifecycle test.
    app = (MyApplication) RuntimeEnvironment.getApplication();
    server.clearRequests();
  }

  @Test
  public void bootSendsStartEventsAndShowsFragment() throws Exception {
    MainActivity activity = newProcess().get();

    // Only the first three names are fixed; further messages may follow them.
    assertEquals(List.of("InitializeApplication", "CheckFileList", "InitializeProject"), sentNames().subList(0, 3));
    assertEquals("1.0", ShadowRPC.sent("InitializeProject").get(0).params.get("version_name"));
    assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
  }

  @Test
  public void lifecycleSignalsReachGameAndDestroyClosesChannel() throws Exception {
    ActivityController<MainActivity> controller = newProcess();
    MainActivity activity = controller.get();
    // idle then runs what the worker posted to the main looper, so clearing sent afterwards leaves
    // only the lifecycle messages below.
    awaitPost(server, "/device");  // the device-id events come before
    idle();
    ShadowRPC.sent.clear();

    // Pause then resume gives one ActiveApp, and back key and low memory one message each; of the
    // three focus changes only the last reaches the game, four names in all.
    controller.pause().resume();
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.onLowMemory();
    controller.windowFocusChanged(true);  // the first focus after a pause is not reported
    controller.windowFocusChanged(false);
    controller.windowFocusChanged(true);
    assertEquals(List.of("ActiveApp", "BackPressed", "LowMemory", "WindowFocusChanged"), sentNames());

    // FinishApp makes the activity finish; destroying it then sends FinalizeProject and
    // FinalizeApplication, at positions 4 and 5 after the four lifecycle names.
    deliver("FinishApp", Map.of());
    assertTrue(activity.isFinishing());
    controller.pause().stop().destroy();
    assertEquals(List.of("FinalizeProject", "FinalizeApplication"), sentNames().subList(4, 6));

    // A fresh channel on the application after destroy: CreateUUID delivered through it gets no
    // UUIDResult once the activity is gone.
    app.rpc = new RPC("Application");
    app.rpc.addListener(new MainThreadEventListener(app));
    deliver("CreateUUID", Map.of());
    assertFalse(sentNames().contains("UUIDResult"));
  }

  @Test
  public void deviceTokenEventsReachGameAndTokenIsStored() throws Exception {
    // newProcessUuidFirst holds the SDK worker until CreatedDeviceToken is sent, so the UUID is
    // made before the push token.
    ActivityController<MainActivity> controller = HandlerHarness.newProcessUuidFirst();
    awaitPost(server, "/device");
    idle();
    String stored = PrefUtils.getDefaultString(app, app.getString(R.string.device_token_key));
    List<ShadowRPC.Message> created = ShadowRPC.sent("CreatedDeviceToken");
    List<ShadowRPC.Message> changed = ShadowRPC.sent("ChangedDeviceToken");
    assertEquals(1, created.size());
    // the id the SDK made first, or the push token it changed to when the token came second
    assertEquals(changed.isEmpty() ? created.get(0).params.get("token") : changed.get(0).params.get("to_token"), stored);

    // Setting a new device id through the SDK sends ChangedDeviceToken from the stored token to
    // push-token-2; the last such message is checked because one may have come already.
    DeviceIdProviderFactory.create(app).setDeviceId(DeviceId.of(DevicePlatform.Android, "push-token-2", Environment.Production));
    idle();
    changed = ShadowRPC.sent("ChangedDeviceToken");
    assertEquals(Map.of("from_token", stored, "to_token", "push-token-2"), changed.get(changed.size() - 1).params);
    // Tearing the process down and launching again makes the new launch report push-token-2 as
    // RegisteredDeviceToken.
    controller.pause().stop().destroy();

    newProcess();
    assertEquals(Map.of("token", "push-token-2"), ShadowRPC.sent("RegisteredDeviceToken").get(0).params);
  }
}
