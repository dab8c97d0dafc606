/*
 * Throws when called on the main thread, but only while the static enabled flag is true; with the
 * flag false, the check does nothing.
 */
package net.nortavan.logbase;

import android.os.Looper;

/**
 * このクラスはスレッドを適切な場所で呼んでいるかチェックを行う。
 */
public final class ThreadCheck {
    // チェックするかどうかのフラグ
    private static boolean enabled = false;

    /**
     * UIスレッド以外であるかどうかをチェックする。
     */
    public static void checkNotOnMainThread() {
        if (enabled && Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            // あなたのコードはUIスレッドを使っています。バグだからなおしましょう。
            throw new RuntimeException("Unexpectedly runs on main thread: " + Thread.currentThread().getName());
        }
    }
}
