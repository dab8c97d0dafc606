/*
 * OpenGL ES 2 surface view that draws on demand, paced by a timer, and carries touch input and
 * events between the UI thread and a CaptureRenderer over an RPC channel named "View". Outgoing
 * sends go through queueEvent, so the renderer makes them on the GL thread. Incoming RPC events
 * are posted to the UI thread and run the handlers kept in mapHandlers. Attaching to a window
 * creates the RPC and registers the ChangeFps and SetEnabledMultiTouch handlers, and detaching
 * removes them, stops the timer and closes the RPC.
 */
package jp.co.mellenex.fw;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.mellenex.fw.RPC.BinaryHandler;
import jp.co.mellenex.fw.RPC.DataHandler;
import jp.co.mellenex.fw.RPC.EventListener;

public class BaseGLView extends GLSurfaceView {
  private void postToUi(Runnable task) {
    // The view's context must be an Activity, or this cast throws ClassCastException.
    Activity activity = (Activity)getContext();
    activity.runOnUiThread(task);
  }
  public CaptureRenderer renderer = null;
  private RPC rpc = null;
  public BaseGLView(Context context) {
    super(context);
    init();
  }

  public BaseGLView(Context context, AttributeSet attributes) {
    super(context, attributes);
    init();
  }

  public BaseGLView(Context context, AttributeSet attributes, int style) {
    super(context, attributes);
    init();
  }

  private void init() {
    try {
      setEGLContextClientVersion(2);
      setFocusableInTouchMode(true);

      // In a layout editor the method stops here and leaves renderer and scheduler null, so the
      // code that uses them needs a running device.
      if (isInEditMode()) {
        return;
      }

      renderer = new CaptureRenderer();
      setRenderer(renderer);
      // Frames are drawn only when requestRender is called, and renderTask calls it from the
      // scheduler's thread.
      setRenderMode(RENDERMODE_WHEN_DIRTY);

      renderTask = new Runnable() {
        @Override
        public void run() {
          requestRender();
        }
      };
      scheduler = Executors.newSingleThreadScheduledExecutor();

    } finally {}
  }

  // FPS
  Runnable renderTask;
  ScheduledExecutorService scheduler;
  public ScheduledFuture fpsTask;
  private int fps = 60;
  public final void scheduleRender() {
    // The interval is whole milliseconds, so fps 60 gives 1000/60 = 16 ms. fps must be between 1
    // and 1000: 0 divides by zero, and anything above 1000 gives a period of 0, which
    // scheduleAtFixedRate rejects.
    long interval = 1000 / fps;
    if (fpsTask != null) {
      // Cancelling the old task first means only one periodic render runs after an fps change.
      fpsTask.cancel(true);
    }
    fpsTask = scheduler.scheduleAtFixedRate(renderTask, 0, interval, TimeUnit.MILLISECONDS);
    // The renderer gets the exact period of 1.0/60 seconds, not the rounded 16 ms.
    renderer.setFpsInterval(1.0 / fps);
  }

  public final void sendSignal(String name) {
    // queueEvent runs the send on the GL thread, which is the thread where the renderer also fills
    // and flushes its pending queue.
    queueEvent(new Runnable() {
      public void run() {
        renderer.sendSignal(name);
      }
    });
  }

  /**
   * The map is held by reference until the GL thread runs the send, so callers must not change it
   * afterwards.
   */
  public final void sendEvent(final String name, final HashMap<String, String> params) {
    queueEvent(new Runnable() {
      public void run() {
        renderer.sendEvent(name, params);
      }
    });
  }

  /**
   * ViewDataHandlersTask reads these lists on the UI thread.
   */
  HashMap<String, ArrayList<DataHandler>> mapHandlers = new HashMap<>();

  public final void addMapHandler(String name, DataHandler handler) {
    ArrayList<DataHandler> handlers = mapHandlers.get(name);
    if (handlers == null) {
      handlers = new ArrayList<>();
      mapHandlers.put(name, handlers);
    }
    handlers.add(handler);
  }

  HashMap<String, ArrayList<BinaryHandler>> binaryHandlers = new HashMap<>();

  public final void removeHandlers(String name) {
    mapHandlers.remove(name);
    binaryHandlers.remove(name);
  }

  protected void onAttachedToWindow() {
    // A null rpc means the view is not set up, so this block runs once per attach after a detach
    // has cleared rpc. On the first attach the scheduler is running but has no task, so periodic
    // rendering starts only when ChangeFps calls scheduleRender.
    if (rpc == null) {
      // The scheduler's thread ends at detach, so a later attach starts a new one.
      if (scheduler.isShutdown()) {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduleRender();
      }
      // Events arriving on the RPC are wrapped in tasks and posted to the UI thread, where the
      // handlers run.
      rpc = new RPC("View");
      rpc.addListener(new EventListener() {
        public final void onEvent(final String name, final HashMap<String, String> params) {
          postToUi(new ViewDataHandlersTask(BaseGLView.this, name, params));
        }
        public final void onEventBinary(final String name, final HashMap<String, String> params, final byte[] data) {
          postToUi(new ViewBinaryHandlersTask(BaseGLView.this, name, params, data));
        }
      });
      // From here on the renderer sends directly on this channel instead of queueing.
      renderer.rpc = rpc;
      addMapHandler("ChangeFps", new DataHandler() {
        @Override
        public final void onData(HashMap<String, String> params) {
          if (params.containsKey("fps")) {
            // A non-numeric value throws NumberFormatException on the UI thread.
            fps = Integer.parseInt(params.get("fps"));
            scheduleRender();
          }
        }
      });
      addMapHandler("SetEnabledMultiTouch", new DataHandler() {
        @Override
        public final void onData(HashMap<String, String> params) {
          if (params.containsKey("flag")) {
            boolean flag = "true".equals(params.get("flag"));
            // Only a real change of mode resets tracking: the tracked pointer and stored points
            // are cleared, and the other side is told to cancel its touches.
            if (multiTouch != flag) {
              multiTouch = flag;
              activePointerId = -1;
              touchActive = false;
              touchPoints.clear();
              sendSignal("CancelTouches");
            }
          }
        }
      });
    }
    super.onAttachedToWindow();
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Removing these handlers lets the next attach register them again without running each one
    // twice.
    removeHandlers("ChangeFps");
    removeHandlers("SetEnabledMultiTouch");
    // Ends the render task and its thread.
    scheduler.shutdownNow();

    if (rpc != null) {
      // FinalizeWindow is sent while the handle is still open, before close releases it.
      rpc.send("FinalizeWindow");
      rpc.close();
      rpc = null;
    }
  }

  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
  }

  //マルチタッチ対応用。
  private boolean multiTouch = false;
  /**
   * Holds a pointer's position as recorded at its down event, stored in touchPoints by pointer id.
   */
  final class TouchPoint {
    public float x = 0;
    public float y = 0;
    TouchPoint(float x, float y) {
      super();
      this.x = x;
      this.y = y;
    }
  }
  private SparseArray<TouchPoint> touchPoints = new SparseArray<>();
  /**
   * -1 means no pointer is tracked, since real pointer ids start at 0.
   */
  private int activePointerId = -1;
  private boolean touchActive = false;
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    int action = event.getActionMasked();
    int index = event.getActionIndex();
    final int pid = event.getPointerId(index);
    // In multi-touch mode every action is forwarded.
    if (multiTouch) {
      handled = true;
    } else {
      //シングルタッチ時の場合。
      switch (action) {
        // Only the first finger down becomes the tracked pointer. ACTION_POINTER_DOWN has no case
        // here, so extra fingers are never forwarded in single-touch mode.
        case MotionEvent.ACTION_DOWN: //0
          touchActive = true;
          activePointerId = pid;
          handled = true;
          break;
        case MotionEvent.ACTION_UP: //1
        case MotionEvent.ACTION_POINTER_UP: //6
          // An up from any other pointer is ignored, so lifting an extra finger doesn't end the
          // tracked touch.
          if (touchActive && activePointerId == pid) {
            touchActive = false;
            handled = true;
          }
          break;
        case MotionEvent.ACTION_CANCEL: //3
          touchActive = false;
          handled = true;
          break;
        case MotionEvent.ACTION_OUTSIDE: //4
          if (touchActive && activePointerId == pid) {
            touchActive = false;
            handled = true;
          }
          break;
        case MotionEvent.ACTION_MOVE: //2
          // For MOVE the action index is 0, so this tests whether the event's first pointer is the
          // tracked one.
          handled = (touchActive && activePointerId == pid);
          break;
      }
    }
    if (!handled) {
      // Returning true even for ignored events keeps the rest of the gesture coming to this view.
      return true;
    }
    HashMap<String, String> params = new HashMap<>();
    float x = 0;
    float y = 0;
    int pointerCount = 0;
    int id = -1;
    switch (action) {
      case MotionEvent.ACTION_DOWN: //0
      case MotionEvent.ACTION_POINTER_DOWN: //5
        x = event.getX(index);
        y = event.getY(index);
        // This stored down position is what MOVE compares against, because moves never update it.
        touchPoints.put(pid, new TouchPoint(x, y));
        params.put("id", String.valueOf(pid));
        params.put("x", String.valueOf(x));
        params.put("y", String.valueOf(y));
        sendEvent("BeginTouches", params);
        break;
      case MotionEvent.ACTION_POINTER_UP: //6
      case MotionEvent.ACTION_UP: //1
      case MotionEvent.ACTION_OUTSIDE: //4
        x = event.getX(index);
        y = event.getY(index);
        id = pid;
        touchPoints.remove(id);
        params.put("id", String.valueOf(id));
        params.put("x", String.valueOf(x));
        params.put("y", String.valueOf(y));
        sendEvent("EndTouches", params);
        break;
      case MotionEvent.ACTION_CANCEL: //3
        touchPoints.clear();
        sendSignal("CancelTouches");
        break;
      case MotionEvent.ACTION_MOVE: //2
        pointerCount = event.getPointerCount();
        for (index = 0; index < pointerCount; index++) {
          id = event.getPointerId(index);
          x = event.getX(index);
          y = event.getY(index);
          // Example: a pointer that went down at (10,20) and is now at (12,20) sends MoveTouches.
          // A pointer with no stored entry, such as an ignored extra finger, is skipped.
          TouchPoint pt = touchPoints.get(id);
          // Each changed pointer gets its own new map, because sendEvent keeps the reference until
          // the GL thread sends it.
          if (pt != null && (pt.x != x || pt.y != y)) {
            //点の移動を通知。
            params = new HashMap<>();
            params.put("id", String.valueOf(id));
            params.put("x", String.valueOf(x));
            params.put("y", String.valueOf(y));
            sendEvent("MoveTouches", params);
          }
        }
        break;
    }
    return true;
  }

  //テクスチャキャプチャー
  public void setCaptureListener(CaptureListener listener) {
    // If there is no renderer yet, as in edit mode, the listener is dropped.
    if (renderer != null) {
      renderer.listener = listener;
    }
  }

}
