/*
 * GLSurfaceView renderer that reports surface and frame events over an RPC and can capture the
 * current frame as a Bitmap. While rpc is null, outgoing events are queued in pending.
 * onSurfaceCreated sends InitializeWindow and then, if rpc is set by then, flushes the queue in
 * order. Each frame sends Present, and while capturePending is set it reads the frame back, flips
 * it, hands it to the listener and signals Captured.
 */
package jp.co.mellenex.fw;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public final class CaptureRenderer
  implements GLSurfaceView.Renderer
{
  private long intervalNanos = 16666;
  public final void setFpsInterval(double seconds)
  {
    // Stores seconds times one million, so 1.0/60 becomes 16666, the same as the default.
    intervalNanos = (long)(seconds * 1000000.0D);
  }
  private int width = 0;
  private int height = 0;
  RPC rpc = null;
  public final class PendingEvent
  {
    public String name;
    public HashMap<String, String> params;
  }
  /**
   * Every send reuses this one map, so keys stay in it. After a resize, Present also carries width
   * and height, plus depth from onSurfaceCreated.
   */
  private HashMap<String, String> params = new HashMap<>();
  private ArrayList<PendingEvent> pending = new ArrayList<>();
  public final void sendSignal(String name)
  {
    if (rpc != null) {
      rpc.send(name);
    } else {
      PendingEvent event = new PendingEvent();
      event.name = name;
      pending.add(event);
    }
  }
  public final void sendEvent(String name, HashMap<String, String> params)
  {
    if (rpc != null) {
      rpc.sendWithParams(name, params);
    } else {
      PendingEvent event = new PendingEvent();
      event.name = name;
      // A queued event keeps a copy, so later changes to the map don't reach it.
      event.params = new HashMap<>(params);
      pending.add(event);
    }
  }
  CaptureListener listener = null;
  public boolean capturePending = false;
  public boolean save = false;
  public final void onDrawFrame(GL10 gl)
  {
    String s = String.valueOf(intervalNanos);
    params.put("interval", s);
    sendEvent("Present", params);
    // Code outside this class sets capturePending, and it is cleared only after a capture, so one
    // request gives one bitmap.
    if (capturePending) {
      int captureWidth = width;
      int captureHeight = height;
      float widthF = captureWidth;
      // Each ratio divides a value by itself, so for a nonzero size the source index below reduces
      // to row * width + col.
      float scaleX = widthF / widthF;
      float heightF = captureHeight;
      float scaleY = heightF / heightF;
      int size = captureWidth * captureHeight;
      int[] pixels = new int[size];
      int[] reversed = new int[size];
      IntBuffer src = IntBuffer.wrap(pixels);
      IntBuffer dst = IntBuffer.wrap(reversed);
      ((Buffer)src).position(0);
      ((Buffer)dst).position(0);
      // GL returns the rows starting from the bottom of the surface.
      gl.glReadPixels(0, 0, captureWidth, captureHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, src);
      // flip the rows vertically while copying
      for (int row = 0; row < captureHeight; row++) {
        for (int col = 0; col < captureWidth; col++) {
          int srcIndex = (int)(row / scaleY + 0.5F) * captureWidth + (int)(col / scaleX + 0.5F);
          // Example with height 4: source row 0 goes to row 3 and row 3 goes to row 0, which gives
          // the Bitmap top-down order.
          int dstIndex = (captureHeight - row - 1) * captureWidth + col;
          dst.put(dstIndex, src.get(srcIndex));
        }
      }
      Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
      // The RGBA bytes read from GL are copied as they are into the ARGB_8888 bitmap.
      bitmap.copyPixelsFromBuffer(dst);
      if (listener != null) {
        // The listener runs on the GL thread before Captured is signalled.
        listener.onCaptured(bitmap, save);
      }
      sendSignal("Captured");
      capturePending = false;
    }
  }
  public final void onSurfaceChanged(GL10 gl, int width, int height)
  {
    this.width = width;
    this.height = height;
    params.put("width", String.valueOf(width));
    params.put("height", String.valueOf(height));
    sendEvent("Resize", params);
  }
  private long frameStart;
  public final void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    EGL10 egl = (EGL10)EGLContext.getEGL();
    EGLDisplay display = egl.eglGetCurrentDisplay();
    EGLSurface surface = egl.eglGetCurrentSurface(EGL10.EGL_READ);

    int[] values = new int[1];
    egl.eglQuerySurface(display, surface, EGL10.EGL_WIDTH, values);
    params.put("width", String.valueOf(values[0]));
    egl.eglQuerySurface(display, surface, EGL10.EGL_HEIGHT, values);
    params.put("height", String.valueOf(values[0]));
    egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, values);
    params.put("depth", String.valueOf(values[0]));
    sendEvent("InitializeWindow", params);
    // When rpc is set, InitializeWindow above goes out before anything queued earlier.
    if (rpc != null) {
      for (PendingEvent event : pending) {
        // Signals are queued with null params, so they go out as plain sends, and so does an event
        // queued with an empty map.
        if (event.params == null || event.params.isEmpty()) {
          rpc.send(event.name);
        } else {
          rpc.sendWithParams(event.name, event.params);
        }
      }
      pending.clear();
    }

    frameStart = System.nanoTime();
  }
}
