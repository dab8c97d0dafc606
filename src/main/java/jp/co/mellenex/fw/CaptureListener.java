package jp.co.mellenex.fw;

import android.graphics.Bitmap;

public interface CaptureListener {
  /**
   * Called on the GL thread; save receives the renderer's save field.
   */
  void onCaptured(Bitmap bitmap, boolean save);
}
