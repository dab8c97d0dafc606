package net.nortavan.logbase;

/**
 * 非同期で処理されるタスクを表す。
 * @param <T> タスクの処理結果の型
 */
public abstract class Task<T extends Object> {
    /**
     * タスクを実行する。
     *
     * @param handler ハンドラ
     * @return タスクの実行結果
     * @throws LogBaseException タスクの実行に失敗した場合に投げる例外
     */
    public abstract T run(TaskHandler handler) throws LogBaseException;

    /**
     * タスクの処理に成功した場合に呼び出されるコールバック。デフォルトでは何もしない
     *
     * @param result タスクの結果
     */
    public void onSuccess(T result) {
    }

    /**
     * タスクの処理に失敗した場合に呼び出されるコールバック。デフォルトでは何もしない
     *
     * @param e タスクの処理中に発生した例外
     */
    public void onFailure(Throwable e) {
    }

    /**
     * タスクの名前
     *
     * @return タスクの名前
     */
    public abstract String getName();
}
