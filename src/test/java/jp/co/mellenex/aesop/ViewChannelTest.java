/*
 * Exercises MainView and MainActivity on the View channel: window set-up and frame pacing, touch
 * input, the keyboard and text-input dialog, screen capture, browser and web-view handling, and
 * cookie removal. Game messages come in through ShadowRPC.deliver, and the view's answers are read
 * back from the ShadowRPC log. Work hops between the main looper and the GL thread, so every
 * delivery and touch is followed by settle. The log also holds messages from earlier tests' views,
 * so the readers filter by channel and take the newest match.
 */
package jp.co.mellenex.aesop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.square_enix.android_googleplay.grimmsechoes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import jp.co.mellenex.common.DebugFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stubs.nativegame.ShadowGLSurfaceView;
import stubs.nativegame.ShadowRPC;

/** The game's "View" channel, through MainActivity as Robolectric launches it, the game and GL host stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ViewChannelTest {
  /**
   * These fields are set by launch, which each test calls first. The GL shadow is extracted from
   * the view so its thread can be run by hand.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private MainView view;
  private ShadowGLSurfaceView gl;

  private void launch() throws Exception {
    controller = HandlerHarness.newProcess();
    activity = controller.get();
    view = activity.findViewById(R.id.mainView);
    gl = Shadow.extract(view);
    settle();
  }

  /** Runs the main looper, the GL thread and what the GL thread posted back. */
  private void settle() throws Exception {
    // Two rounds cover a main-thread task that queues GL work which then posts back to the main
    // thread. The final idle runs whatever the second GL round posted.
    for (int i = 0; i < 2; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      gl.idle();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * keyValues alternate key and value, so an odd count would index past the end of the array. View
   * messages carry no binary part, hence the null.
   */
  private void deliver(String name, String... keyValues) throws Exception {
    Map<String, String> params = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      params.put(keyValues[i], keyValues[i + 1]);
    }
    ShadowRPC.deliver("View", name, params, null);
    settle();
  }

  /** The newest message of a name on the View channel (views of earlier tests may still be drawing). */
  private static Map<String, String> last(String name) {
    // Returns null when no View message of the name was sent, which the tests use to assert that
    // something did not happen.
    Map<String, String> found = null;
    for (ShadowRPC.Message message : ShadowRPC.sent(name)) {
      found = "View".equals(message.channel) ? message.params : found;
    }
    return found;
  }

  /**
   * Collects the names of all View messages in send order, leaving out Present, which is sent
   * every frame and would make the sequence depend on timing. The log is copied first because the
   * GL thread may append to it during the loop.
   */
  private static List<String> viewSignals() {
    List<String> names = new ArrayList<>();
    for (ShadowRPC.Message message : new ArrayList<>(ShadowRPC.sent)) {
      if ("View".equals(message.channel) && !message.name.equals("Present")) {
        names.add(message.name);
      }
    }
    return names;
  }

  /**
   * xy holds one x,y pair per pointer, and each pointer's id is its position. For example, (10,
   * 20, 30, 40) gives pointer 0 at 10,20 and pointer 1 at 30,40. The other obtain arguments are
   * zero times, meta and button state, precision 1 and device 0.
   */
  private static MotionEvent motion(int action, float... xy) {
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  /**
   * A minimal request whose only meaningful parts are the URL and the main-frame flag, which is
   * what onReceivedError is handed here.
   */
  private static WebResourceRequest request(String url, boolean mainFrame) {
    return new WebResourceRequest() {
      public Uri getUrl() { return Uri.parse(url); }
      public boolean isForMainFrame() { return mainFrame; }
      public boolean isRedirect() { return false; }
      public boolean hasGesture() { return false; }
      public String getMethod() { return "GET"; }
      public Map<String, String> getRequestHeaders() { return Map.of(); }
    };
  }

  private static WebResourceError error(int code) {
    return new WebResourceError() {
      public int getErrorCode() { return code; }
      public CharSequence getDescription() { return "failed"; }
    };
  }

  private void touch(int action, float... xy) throws Exception {
    view.dispatchTouchEvent(motion(action, xy));
    settle();
  }

  @Test
  public void windowFramesFpsAndActivation() throws Exception {
    launch();
    // Present is sent only once frames are running, so the test waits for it before checking the
    // window set-up.
    HandlerHarness.waitFor(() -> last("Present") != null);
    Map<String, String> window = ShadowRPC.sent("InitializeWindow").get(0).params;
    assertEquals(String.valueOf(view.getWidth()), window.get("width"));
    assertEquals(String.valueOf(view.getHeight()), window.get("height"));
    assertEquals("16", window.get("depth"));
    assertEquals(String.valueOf(view.getHeight()), ShadowRPC.sent("Resize").get(0).params.get("height"));
    // 16666 microseconds is one frame at 60 fps; after ChangeFps to 30 the interval becomes 33333.
    assertEquals("16666", last("Present").get("interval"));

    deliver("ChangeFps", "fps", "30");
    HandlerHarness.waitFor(() -> "33333".equals(last("Present").get("interval")));

    // With the log cleared, only the signals from this pause and resume remain, and they must be
    // exactly Deactivate then Activate.
    ShadowRPC.sent.clear();
    controller.pause();
    settle();
    controller.resume();
    settle();
    assertEquals(List.of("Deactivate", "Activate"), viewSignals());
    controller.pause().stop().destroy();
    // After destroy, the view's scheduler executor, read by reflection, must be shut down so that
    // no frame task outlives the activity.
    assertTrue(((ExecutorService) ReflectionHelpers.getField(view, "scheduler")).isShutdown());
  }

  @Test
  public void touchesReachGameSingleAndMulti() throws Exception {
    launch();
    // Without multi-touch, each action sends one message for pointer 0, with the coordinates
    // formatted as floats.
    touch(MotionEvent.ACTION_DOWN, 10, 20);
    touch(MotionEvent.ACTION_MOVE, 15, 25);
    touch(MotionEvent.ACTION_UP, 15, 25);
    assertEquals(Map.of("id", "0", "x", "10.0", "y", "20.0"), last("BeginTouches"));
    assertEquals(Map.of("id", "0", "x", "15.0", "y", "25.0"), last("MoveTouches"));
    assertEquals(Map.of("id", "0", "x", "15.0", "y", "25.0"), last("EndTouches"));

    deliver("SetEnabledMultiTouch", "flag", "true");
    ShadowRPC.sent.clear();
    touch(MotionEvent.ACTION_DOWN, 10, 20);
    // ACTION_POINTER_DOWN with index 1 shifted into the action bits reports the second finger
    // going down. Only that pointer becomes a new BeginTouches, with id 1 at 30,40.
    touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40);
    // The queued task waits on the latch, which is released before settle runs the GL thread, so
    // the move is dispatched while GL work is still pending. The move must still yield one
    // MoveTouches per pointer, in pointer order.
    CountDownLatch frame = new CountDownLatch(1);
    view.queueEvent(() -> {  // both fingers move while the GL thread is busy with a frame
      try {
        frame.await();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    });
    view.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, 12, 22, 33, 44));
    frame.countDown();
    settle();
    touch(MotionEvent.ACTION_CANCEL, 12, 22, 33, 44);
    assertEquals(Map.of("id", "1", "x", "30.0", "y", "40.0"), last("BeginTouches"));
    List<ShadowRPC.Message> moves = ShadowRPC.sent("MoveTouches");
    assertEquals(Map.of("id", "0", "x", "12.0", "y", "22.0"), moves.get(0).params);
    assertEquals(Map.of("id", "1", "x", "33.0", "y", "44.0"), moves.get(1).params);
    // CANCEL yields one CancelTouches, and the list of five names shows that nothing else was sent
    // on the View channel.
    assertEquals(List.of("BeginTouches", "BeginTouches", "MoveTouches", "MoveTouches", "CancelTouches"), viewSignals());
  }

  @Test
  public void keyboardAndTextInputDialogSendText() throws Exception {
    launch();
    // ShowKeyboard makes the TextInputView visible. The A key and DEL then reach the game as
    // AppendText "a" and a single DeleteBackward.
    deliver("ShowKeyboard");
    TextInputView input = activity.findViewById(R.id.editText);
    assertEquals(View.VISIBLE, input.getVisibility());
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    settle();
    assertEquals(Map.of("text", "a"), last("AppendText"));
    assertEquals(1, ShadowRPC.sent("DeleteBackward").size());
    deliver("HideKeyboard");
    assertEquals(View.INVISIBLE, input.getVisibility());

    // The initial text loses its leading spaces and is cut to length 5, so "  hello world" comes
    // back as "hello" when the first button is pressed. The id is empty because none was given.
    deliver("ShowTextInput", "text", "  hello world", "length", "5", "lines", "1", "mode", "0");
    TextInputDialog dialog = (TextInputDialog) activity.getFragmentManager().findFragmentByTag("input_edit_text");
    dialog.getDialog().findViewById(R.id.button1).performClick();
    settle();
    assertEquals(Map.of("id", "", "text", "hello"), last("ChangeText"));
    deliver("ShowTextInput", "text", "", "length", "5", "lines", "3", "mode", "1");
    dialog = (TextInputDialog) activity.getFragmentManager().findFragmentByTag("input_edit_text");
    int type = ((EditTextEx) dialog.getDialog().findViewById(R.id.editText1)).getInputType();
    // Mode 1 with three lines must give a multi-line text class; all other input-type flags are
    // masked out before the comparison.
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, type & (InputType.TYPE_MASK_CLASS | InputType.TYPE_TEXT_FLAG_MULTI_LINE));
  }

  @Test
  public void captureSendsCapturedAndSavesPngInDebug() throws Exception {
    DebugFlags.enabled = true;  // a debuggable build
    new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();  // as a device has it
    launch();
    // Capture with save true answers Captured and writes exactly one non-empty PNG, named Aesop_
    // followed by digits, into Pictures/Screenshots.
    deliver("Capture", "save", "true");
    HandlerHarness.waitFor(() -> !ShadowRPC.sent("Captured").isEmpty());
    File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots").listFiles();
    assertEquals(1, saved.length);
    assertTrue(saved[0].getName().matches("Aesop_\\d+\\.png") && saved[0].length() > 0);
  }

  @Test
  public void webBrowseWebViewResultAndDeleteCookie() throws Exception {
    launch();
    // While no activity resolves for package_name, WebBrowse opens the url. Once a launcher
    // activity for com.example.game is registered, the same message opens scheme_url instead.
    deliver("WebBrowse", "url", "http://127.0.0.1/page", "scheme_url", "game://open", "package_name", "com.example.game");
    assertEquals(Uri.parse("http://127.0.0.1/page"), shadowOf(activity).getNextStartedActivity().getData());
    ResolveInfo launcher = new ResolveInfo();
    launcher.activityInfo = new ActivityInfo();
    launcher.activityInfo.packageName = "com.example.game";
    launcher.activityInfo.name = "com.example.game.Main";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);
    deliver("WebBrowse", "url", "http://127.0.0.1/page", "scheme_url", "game://open", "package_name", "com.example.game");
    assertEquals(Uri.parse("game://open"), shadowOf(activity).getNextStartedActivity().getData());

    deliver("WebView", "method", "GET", "data", "", "url", "http://127.0.0.1/news");
    WebViewDialogFragment dialog = (WebViewDialogFragment) activity.getFragmentManager().findFragmentByTag("webview_dialog");
    WebView web = dialog.getDialog().findViewById(R.id.webView1);
    assertEquals("http://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());
    // Error -2 on a request that is not for the main frame must leave the page open, so no
    // WebViewResult is sent.
    shadowOf(web).getWebViewClient().onReceivedError(web, request("http://127.0.0.1/missing.png", false), error(-2));
    settle();
    assertNull(last("WebViewResult"));  // a failed image leaves the page open
    // Loading a URL in the application's own scheme closes the view and reports result true,
    // together with the URL the page was opened with.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.square-enix.grimmsechoes-a://back_to_echoes");
    settle();
    assertEquals(Map.of("result", "true", "url", "http://127.0.0.1/news"), last("WebViewResult"));

    CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=1");
    // DeleteCookie clears the stored cookies, so the session cookie set just before is gone.
    deliver("DeleteCookie", "size", "1");
    assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
  }
}
