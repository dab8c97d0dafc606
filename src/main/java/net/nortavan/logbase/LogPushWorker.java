/*
 * Holds the LogPush worker thread and two TaskHandlers, one on the main looper and one for
 * background work.
 */
package net.nortavan.logbase;

import android.os.HandlerThread;
import android.os.Looper;

public final class LogPushWorker {
    public final TaskHandler mainHandler;
    final HandlerThread thread;
    /**
     * Stays null here. The static initializer of LogPush starts the thread and then sets this
     * handler from the thread's looper.
     */
    public TaskHandler backgroundHandler;

    LogPushWorker() {
        thread = new HandlerThread("LogPush-Worker", 1);
        mainHandler = new TaskHandler(Looper.getMainLooper());
    }
}
