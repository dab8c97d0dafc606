/* Stand-in for Google Play services Tasks (not served): a task that is already complete; listeners run on the main looper, as the real ones do. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (!isSuccessful()) {
            throw new IllegalStateException("task not successful", exception);
        }
        return result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            post(new Runnable() { public void run() { listener.onSuccess(result); } });
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) {
            post(new Runnable() { public void run() { listener.onFailure(exception); } });
        }
        return this;
    }

    /** These tasks are never canceled. */
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
