package net.nortavan.logbase;

/**
 * イベント発火や、端末情報を追加します。
 */
public interface LogBrain {

    /**
     * Returns a LogBrain so property calls can be chained.
     */
    LogBrain addProperty(final String key, final String value);

    /**
     * イベント 発火します。
     *
     * @param eventType イベント名
     * @param params    イベントと同時に送信する、イベントのパラメータ。
     */
    void trackEvent(String eventType, EventParams params);
}
