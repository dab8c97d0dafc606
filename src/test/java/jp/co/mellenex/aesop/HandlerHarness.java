package jp.co.mellenex.aesop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import net.nortavan.logbase.LogBase;
import net.nortavan.logbase.LogBrainProvider;
import net.nortavan.logbase.LogPush;
import net.nortavan.logbase.LogPushInitializer;
import net.nortavan.logpop.PopUpControllers;
import net.nortavan.logpush.LogPushManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.apiserver.LogBaseApiServer;
import stubs.nativegame.ShadowRPC;

/** Launches MainActivity as a new process would, plays the game's side of the "Application" channel and the system's part. */
public final class HandlerHarness {
  private HandlerHarness() {}

  /** A new process launching MainActivity, its boot messages cleared. */
  public static ActivityController<MainActivity> launch() {
    ActivityController<MainActivity> controller = newProcess();
    ShadowRPC.sent.clear();
    return controller;
  }

  /** A new process (the SDK keeps its set-up in statics, the scheduler its tasks) launching MainActivity for a new game. */
  public static ActivityController<MainActivity> newProcess() {
    ShadowRPC.reset();
    ReflectionHelpers.setStaticField(LogPushManager.class, "settingsHandler", null);
    ReflectionHelpers.setStaticField(LogPushInitializer.class, "callbackManager", null);
    ReflectionHelpers.setStaticField(LogBase.class, "tagger", null);
    ReflectionHelpers.setStaticField(LogBrainProvider.class, "instance", null);
    ReflectionHelpers.setStaticField(PopUpControllers.class, "instance", null);
    ReflectionHelpers.setStaticField(
        ReflectionHelpers.loadClass(HandlerHarness.class.getClassLoader(), "net.nortavan.logpop.MessageRuleRepositoryImpl"),
        "instance", null);
    ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    GcmRunner.clear();
    return Robolectric.buildActivity(MainActivity.class).setup();
  }

  /**
   * A new process whose pop-up rules fetch makes the first device id, a UUID, before the push token
   * comes, as it nearly always does: the SDK makes either without a lock, so here the two never meet.
   */
  public static ActivityController<MainActivity> newProcessUuidFirst() throws Exception {
    CountDownLatch firstId = new CountDownLatch(1);
    LogPush.worker.backgroundHandler.post(() -> {
      try {
        firstId.await();
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    });
    try {
      ActivityController<MainActivity> controller = newProcess();
      waitFor(() -> !ShadowRPC.sent("CreatedDeviceToken").isEmpty());
      return controller;
    } finally {
      firstId.countDown();
    }
  }

  /** Runs what is queued on the SDK's worker (it stores the push token and the tags). */
  public static void idleWorker() {
    shadowOf(LogPush.worker.backgroundHandler.getLooper()).idle();
  }

  public static void deliver(String name, Map<String, String> params) {
    ShadowRPC.deliver("Application", name, params, null);
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The names of the messages sent on the "Application" channel (GL frames send on "View"). */
  static List<String> sentNames() {
    List<String> names = new ArrayList<>();
    for (ShadowRPC.Message message : new ArrayList<>(ShadowRPC.sent)) {
      if ("Application".equals(message.channel)) {
        names.add(message.name);
      }
    }
    return names;
  }

  /** Delivers a message and waits for the app's answer (AsyncTasks finish on a worker thread). */
  static Map<String, String> call(String name, Map<String, String> params, String result) throws Exception {
    ShadowRPC.sent.clear();
    ShadowRPC.deliver("Application", name, params, null);
    return await(result);
  }

  static Map<String, String> await(String result) throws Exception {
    waitFor(() -> !ShadowRPC.sent(result).isEmpty());
    return ShadowRPC.sent(result).get(0).params;
  }

  /** The body of the first POST to the path, waited for. */
  public static JSONObject awaitPost(LogBaseApiServer server, String path) throws Exception {
    waitFor(() -> !server.await(path, 1, 0).isEmpty());
    return new JSONObject(server.await(path, 1, 0).get(0).body);
  }

  /**
   * Plays the system's part until done holds: runs the main looper (worker threads post their results
   * there), the started services and the scheduled tasks that are due.
   */
  public static void waitFor(BooleanSupplier done) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    long end = System.currentTimeMillis() + 20_000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out; sent: " + ShadowRPC.sent, System.currentTimeMillis() < end);
      idle();
      Intent started;
      while ((started = shadowOf(app).getNextStartedService()) != null) {
        ResolveInfo service = app.getPackageManager().resolveService(started, 0);
        if (service != null) {  // the store's billing service is bound, not started
          Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), started)
              .create().startCommand(0, 1);
        }
      }
      GcmRunner.runDue();
      Thread.sleep(20);
    }
  }
}
