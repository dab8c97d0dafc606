/*
 * Handler that runs tasks through RetryExecutor. submit posts the executor's first attempt with no
 * delay and returns null when the handler refuses the post.
 */
package net.nortavan.logbase;

import android.os.Handler;
import android.os.Looper;

public final class TaskHandler extends Handler {
    TaskHandler(final Looper looper) {
        super(looper);
    }

    /**
     * タスクを即時に実行するよう投入する。投入に失敗した場合はnullを返す。
     *
     * @param task 実行すべきタスク
     * @return タスクを実行するエグゼキュータ
     */
    public final <T> RetryExecutor submit(Task<T> task) {
        RetryExecutor executor = new RetryExecutor<>(this, task, RetryExecutor.INITIAL_DELAY);
        if (executor.handler.postDelayed(executor.retryRunnable, 0)) {
            return executor;
        }
        return null;
    }
}
