/*
 * Posts a Runnable to the main looper, returning false if it could not be queued.
 */
package net.nortavan.logbase;

import android.os.Handler;
import android.os.Looper;

/**
 * Runnableをメインスレッドで実行するよう投入する。
 */
public final class MainThreadPoster {
    public static boolean post(Runnable r) {
        return new Handler(Looper.getMainLooper()).post(r);
    }
}
