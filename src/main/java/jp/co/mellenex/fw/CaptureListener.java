package jp.co.mellenex.fw;

import android.graphics.Bitmap;

public interface CaptureListener {
  /**
   * Called on the GL thread; alpha receives the renderer's opaque field.
   */
  void onCaptured(Bitmap bitmap, boolean alpha);
}
