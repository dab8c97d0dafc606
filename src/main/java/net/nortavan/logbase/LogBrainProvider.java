/*
 * Lazily creates one shared LogBrain under the class lock. Only the call that creates it fires
 * app_foreground; later calls return the same instance and ignore their context.
 */
package net.nortavan.logbase;

import android.content.Context;

public final class LogBrainProvider {

    private static LogBrain instance = null;

    /**
     * ログベースクライアントのインスタンスを取得します。
     * 初回の取得時には app_foreground イベントを発火します。
     * @return LogBrain のインスタンス
     */
    public static synchronized LogBrain getInstance(final Context context) {
        if (instance != null) {
            return instance;
        }
        final Tagger tagger = LogBase.getInstance();
        instance = new LogBrainImpl(context, tagger);
        instance.trackEvent("app_foreground", new EventParams());
        return  instance;
    }

}
