package net.nortavan.logbase;

public final class LogPush {
    public static final LogPushWorker worker = new LogPushWorker();

    static {
        // isAlive() returns false when the thread has not started or has already finished.
        boolean threadNotStarted = !worker.thread.isAlive();
        // Runs once per class load. getLooper blocks until the started thread has its looper, so
        // backgroundHandler is set only after the thread is ready.
        if (threadNotStarted) {
            worker.thread.start();
            worker.backgroundHandler = new TaskHandler(worker.thread.getLooper());
        }
    }
}
