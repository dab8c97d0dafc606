/*
 * Runs a task on a TaskHandler and retries failed sends with exponential backoff. Each run of
 * retryRunnable counts one attempt, calls task.run and passes the result to onSuccess. A
 * TaskSendException or an unexpected RuntimeException reposts the runnable after delayMs and
 * doubles the delay. WrappedException or any other LogBaseException goes to onFailure with no
 * retry. A callback that throws is logged and swallowed, so it never causes a retry.
 */
package net.nortavan.logbase;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

public final class RetryExecutor<T> {

    /**
     * Two seconds, expressed in milliseconds.
     */
    public static final long INITIAL_DELAY = TimeUnit.SECONDS.toMillis(2);

    private final AtomicInteger attemptCount;
    private final Task task;
    /**
     * With eight as the limit, up to nine runs happen: runs one to eight repost, and the ninth
     * stops because 9 is greater than 8.
     */
    private final int maxAttempts;
    final TaskHandler handler;
    /**
     * The runnable changes this value. Starting from 2000 ms, the waits are 2, 4, 8 and so on up
     * to 256 seconds.
     */
    private long delayMs;
    final Runnable retryRunnable;

    RetryExecutor(final @NonNull TaskHandler handler,
                  final @NonNull Task<T> task,
                  final long delayMs) {

        this.attemptCount = new AtomicInteger(0);
        this.task = task;
        this.handler = handler;
        this.maxAttempts = 8;
        this.delayMs = delayMs;
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                attemptCount.incrementAndGet();
                try {
                    T result = (T) task.run(handler);
                    if (task == null) {
                        throw new NullPointerException("task");
                    } else {
                        try {
                            task.onSuccess(result);
                            Logger.silentLogger.debug("RetryableExecution");
                        } catch (RuntimeException e) {
                            Logger.silentLogger.logError("Failed to call onFinished()");
                        }
                    }
                } catch (TaskSendException sendException) {
                    // This catch must come before the LogBaseException catch; because
                    // TaskSendException is a subclass, it would otherwise never reach the retry
                    // branch.
                    if (attemptCount.get() > maxAttempts) {
                        Logger.silentLogger.warning("RetryableExecution");
                    } else {
                        Logger.silentLogger.debug("RetryableExecution");
                        // The current delay is used before it is doubled, so the first retry waits
                        // the delay given to the constructor.
                        handler.postDelayed(retryRunnable, RetryExecutor.this.delayMs);
                        RetryExecutor.this.delayMs = RetryExecutor.this.delayMs * 2;
                    }
                    // end TaskSendException
                } catch (WrappedException wrapped) {
                    if (task == null) {
                        throw new NullPointerException("task");
                    } else {
                        try {
                            Logger.silentLogger.logInfo("RetryableExecution");
                            task.onFailure(wrapped);
                        } catch (RuntimeException e) {
                            Logger.silentLogger.logError("RetryableExecution");
                        }
                    }
                    // end  WrappedException
                } catch (LogBaseException failure) {
                    Logger.silentLogger.logError("RetryableExecution");
                    if (task == null) {
                        throw new NullPointerException("task");
                    } else {
                        try {
                            Logger.silentLogger.logInfo("RetryableExecution");
                            task.onFailure(failure);
                        }  catch (RuntimeException e) {
                            Logger.silentLogger.logError("RetryableExecution");
                        }
                    }
                } catch (RuntimeException e) {
                    // unexpected
                    Logger.silentLogger.logInfo("RetryableExecution");
                    // Unexpected runtime errors are retried on the same schedule and count against
                    // the same attempt limit.
                    if (attemptCount.get() > maxAttempts) {
                        Logger.silentLogger.warning("RetryableExecution");
                    } else {
                        Logger.silentLogger.debug("RetryableExecution");
                        handler.postDelayed(retryRunnable, RetryExecutor.this.delayMs);
                        RetryExecutor.this.delayMs = RetryExecutor.this.delayMs * 2;
                    }
                }
            }
        };
    }
}
