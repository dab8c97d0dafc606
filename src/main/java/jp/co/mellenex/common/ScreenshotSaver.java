/*
 * Saves captured bitmaps as PNG files under Pictures/Screenshots on external storage, but only
 * when the capture asks to be saved and debug mode was on at construction.
 */
package jp.co.mellenex.common;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.mellenex.fw.CaptureListener;

public final class ScreenshotSaver implements CaptureListener {
    private boolean enabled = false;
    private String prefix = null;

    public ScreenshotSaver(String prefix) {
        // DebugFlags.enabled is copied once, so it must be set before construction; later changes
        // have no effect on this instance.
        this.enabled = DebugFlags.enabled;
        this.prefix = prefix;
    }

    @Override
    public final void onCaptured(Bitmap image, boolean save) {
        // Captures the game did not ask to save are skipped.
        if (save && this.enabled) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Pictures/Screenshots/");

                if (!dir.exists()) {
                    dir.mkdir();
                }

                // Example: prefix "shot" at time 1700 ms gives shot_1700.png; the millisecond
                // stamp keeps the names apart.
                String fileName = dir.getAbsolutePath() + "/" + prefix + "_" + System.currentTimeMillis() + ".png";
                FileOutputStream fos = new FileOutputStream(fileName);

                // PNG is lossless, so the quality value 100 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
            }

        }
    }
}
