package jp.co.mellenex.aesop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;
import java.util.function.BooleanSupplier;

import net.nortavan.logbase.LogBase;
import net.nortavan.logbase.LogBrainProvider;
import net.nortavan.logbase.LogPushInitializer;
import net.nortavan.logpush.LogPushManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.nativegame.ShadowRPC;

/** Launches MainActivity as a new process would and plays the game's side of the "Application" channel. */
final class HandlerHarness {
  static ActivityController<MainActivity> launch() {
    ActivityController<MainActivity> controller = newProcess();
    ShadowRPC.sent.clear();
    return controller;
  }

  /** A new process (the SDK keeps its set-up in statics) launching MainActivity. */
  static ActivityController<MainActivity> newProcess() {
    ReflectionHelpers.setStaticField(LogPushManager.class, "settingsHandler", null);
    ReflectionHelpers.setStaticField(LogPushInitializer.class, "instance", null);
    ReflectionHelpers.setStaticField(LogBase.class, "tagger", null);
    ReflectionHelpers.setStaticField(LogBrainProvider.class, "instance", null);
    ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    return Robolectric.buildActivity(MainActivity.class).setup();
  }

  static void deliver(String name, Map<String, String> params) {
    ShadowRPC.deliver("Application", name, params, null);
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Delivers a message and waits for the app's answer (AsyncTasks finish on a worker thread). */
  static Map<String, String> call(String name, Map<String, String> params, String result) throws InterruptedException {
    ShadowRPC.sent.clear();
    ShadowRPC.deliver("Application", name, params, null);
    return await(result);
  }

  static Map<String, String> await(String result) throws InterruptedException {
    waitFor(() -> !ShadowRPC.sent(result).isEmpty());
    return ShadowRPC.sent(result).get(0).params;
  }

  /** Runs the main looper until done holds (worker threads post their results there). */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out; sent: " + ShadowRPC.sent, System.currentTimeMillis() < end);
      idle();
      Thread.sleep(10);
    }
  }
}
