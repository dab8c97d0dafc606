/*
 * Stand-in for the renderer host that the device gives a GLSurfaceView (its GL thread, the window
 * surface and the GL context), which Robolectric lacks: a Robolectric shadow of GLSurfaceView.
 * Each view gets one GL thread that runs what is queued with queueEvent; once the view is laid out
 * and shown it has a surface of that size, and each requested frame calls the renderer's
 * onSurfaceCreated (first frame), onSurfaceChanged (first frame and each new size) and onDrawFrame,
 * as the platform's GL thread does, with the surface current for EGL (the EGLContext stand-in).
 * The GL handed to the renderer is a plain frame buffer of the surface's size, read by glReadPixels
 * (the game draws into it natively; nothing on the Java side does, so it stays zero).
 */
package stubs.nativegame;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {
  private static final Map<ExecutorService, Context> threads = new HashMap<>();

  @RealObject private GLSurfaceView view;
  private GLSurfaceView.Renderer renderer;
  private ExecutorService glThread;
  private final AtomicBoolean drawQueued = new AtomicBoolean();
  private volatile int surfaceWidth;
  private volatile int surfaceHeight;
  private boolean created;
  private int width;
  private int height;
  /** The surface's pixels as glReadPixels returns them (GL_RGBA bytes, rows bottom-up). */
  private int[] pixels = new int[0];
  private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
      new Class<?>[] {GL10.class}, (proxy, method, args) -> {
        if (!method.getName().equals("glReadPixels")) {
          throw new UnsupportedOperationException(method.getName());
        }
        readPixels((int) args[0], (int) args[1], (int) args[2], (int) args[3], (IntBuffer) args[6]);
        return null;
      });

  @Implementation
  protected void setRenderer(GLSurfaceView.Renderer renderer) {
    this.renderer = renderer;
    glThread = Executors.newSingleThreadExecutor(task -> {
      Thread thread = new Thread(task, "GLThread");
      thread.setDaemon(true);
      return thread;
    });
    Context app = view.getContext().getApplicationContext();
    synchronized (threads) {
      // Under Robolectric a new Application is a new process: the old process's GL threads end.
      threads.entrySet().removeIf(thread -> {
        if (thread.getValue() == app) {
          return false;
        }
        thread.getKey().shutdownNow();
        return true;
      });
      threads.put(glThread, app);
    }
    view.addOnLayoutChangeListener((View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) -> {
      if (v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
        surfaceWidth = v.getWidth();
        surfaceHeight = v.getHeight();
        requestRender();
      }
    });
  }

  /** Frames are drawn on requestRender only, the mode the app sets. */
  @Implementation
  protected void setRenderMode(int renderMode) {}

  @Implementation
  protected void queueEvent(Runnable event) {
    glThread.execute(event);
  }

  @Implementation
  protected void requestRender() {
    if (drawQueued.compareAndSet(false, true)) {
      glThread.execute(this::drawFrame);
    }
  }

  private void drawFrame() {
    drawQueued.set(false);
    if (surfaceWidth == 0) {
      return;
    }
    boolean resized = width != surfaceWidth || height != surfaceHeight;
    width = surfaceWidth;
    height = surfaceHeight;
    if (resized) {
      pixels = new int[width * height];
      EGLContext.currentSurface.set(new int[] {width, height});
    }
    if (!created) {
      created = true;
      renderer.onSurfaceCreated(gl, EGLContext.CONFIG);
    }
    if (resized) {
      renderer.onSurfaceChanged(gl, width, height);
    }
    renderer.onDrawFrame(gl);
  }

  private void readPixels(int x, int y, int w, int h, IntBuffer into) {
    for (int row = 0; row < h; row++) {
      into.put(pixels, (y + row) * width + x, w);
    }
  }

  /** Waits until the GL thread has run everything queued so far. */
  public void idle() throws Exception {
    glThread.submit(() -> {}).get(10, TimeUnit.SECONDS);
  }
}
