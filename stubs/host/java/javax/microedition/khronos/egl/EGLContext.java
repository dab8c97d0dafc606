/*
 * Stand-in for the device's EGL (libEGL; EGLContext.getEGL() hands out the JNI EGLImpl, which cannot
 * load on the JVM, and Robolectric leaves javax.* classes to the JVM, so no shadow can reach it).
 * This class comes before android-all on the test class path. Its EGL answers what the renderer
 * asks on a GL thread of stubs.nativegame.ShadowGLSurfaceView: the current display and window
 * surface, eglQuerySurface with EGL_WIDTH and EGL_HEIGHT of that surface, and eglGetConfigAttrib
 * with EGL_DEPTH_SIZE of CONFIG, the config GLSurfaceView's default chooser takes (depth 16); for
 * other attributes it answers false and leaves the value as it was, as EGL does
 * (EGL_BAD_ATTRIBUTE). Nothing else is called. (EGL10's own constants would load the JNI classes,
 * so none is read here but the inlined ints.)
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
  /** Width and height of the window surface current on a GL thread; set by the GL host stand-in. */
  public static final ThreadLocal<int[]> currentSurface = new ThreadLocal<>();
  private static final EGLDisplay DISPLAY = new EGLDisplay() {};
  private static final EGLSurface SURFACE = new EGLSurface() {};
  /** The config the GL host stand-in hands to onSurfaceCreated. */
  public static final EGLConfig CONFIG = new EGLConfig() {};
  private static final EGL EGL_INSTANCE = new Egl();

  public static EGL getEGL() {
    return EGL_INSTANCE;
  }

  public abstract GL getGL();

  private static final class Egl implements EGL10 {
    public EGLDisplay eglGetCurrentDisplay() {
      return currentSurface.get() == null ? null : DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readDraw) {
      return currentSurface.get() == null ? null : SURFACE;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
      int[] size = currentSurface.get();
      if (size == null || surface != SURFACE || (attribute != EGL10.EGL_WIDTH && attribute != EGL10.EGL_HEIGHT)) {
        return false;
      }
      value[0] = attribute == EGL10.EGL_WIDTH ? size[0] : size[1];
      return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
      if (c != CONFIG || attribute != EGL10.EGL_DEPTH_SIZE) {
        return false;
      }
      value[0] = 16;
      return true;
    }

    private static UnsupportedOperationException notCalled() {
      return new UnsupportedOperationException("not called by the app");
    }

    public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int n, int[] v) { throw notCalled(); }
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw notCalled(); }
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw notCalled(); }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw notCalled(); }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw notCalled(); }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw notCalled(); }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw notCalled(); }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw notCalled(); }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] v) { throw notCalled(); }
    public EGLContext eglGetCurrentContext() { throw notCalled(); }
    public EGLDisplay eglGetDisplay(Object d) { throw notCalled(); }
    public int eglGetError() { throw notCalled(); }
    public boolean eglInitialize(EGLDisplay d, int[] v) { throw notCalled(); }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw notCalled(); }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw notCalled(); }
    public String eglQueryString(EGLDisplay d, int n) { throw notCalled(); }
    public boolean eglReleaseThread() { throw notCalled(); }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw notCalled(); }
    public boolean eglTerminate(EGLDisplay d) { throw notCalled(); }
    public boolean eglWaitGL() { throw notCalled(); }
    public boolean eglWaitNative(int e, Object b) { throw notCalled(); }
  }
}
