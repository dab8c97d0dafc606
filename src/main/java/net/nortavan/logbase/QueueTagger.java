/*
 * Turns each validated tag write into a task submitted to the shared worker's background handler,
 * so the caller only enqueues work and the database insert runs later through that handler.
 * Removals become DeleteTagTask, and string or date puts become SaveTagTask.
 */
package net.nortavan.logbase;

import java.util.Date;

final class QueueTagger extends BaseTagger {
    private final LogPushWorker taskQueue;
    private final TagStorage dbAdapter;
    private final DeviceIdProvider deviceIdProvider;
    private final AppConfig config;

    QueueTagger(AppConfig config, LogPushWorker taskQueue, TagStorage dbAdapter, DeviceIdProvider deviceIdProvider) {
        this.taskQueue = taskQueue;
        this.dbAdapter = dbAdapter;
        this.deviceIdProvider = deviceIdProvider;
        this.config = config;
    }

    @Override
    protected final void doRemove(String tagName) {
        taskQueue.backgroundHandler.submit(new DeleteTagTask(dbAdapter, tagName));
    }

    @Override
    protected final void doPut(String tagName, String tagValue) {
        taskQueue.backgroundHandler.submit(new SaveTagTask(dbAdapter, tagName, tagValue));
    }

    @Override
    protected final void doPutDate(String tagName, Date tagValue) {
        taskQueue.backgroundHandler.submit(new SaveTagTask(dbAdapter, tagName, tagValue));
    }

}
