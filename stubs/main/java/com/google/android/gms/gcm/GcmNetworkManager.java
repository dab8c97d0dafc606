/*
 * Stand-in for Play services' GCM Network Manager (not served). schedule() keeps each task, due on
 * Robolectric's clock (SystemClock.elapsedRealtime); the test-side GcmRunner plays the system's part
 * and runs what is due. A task scheduled again with the same service and tag replaces the old one.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    /** Scheduled tasks, guarded by itself. */
    static final List<Task> scheduled = new ArrayList<>();
    private static final GcmNetworkManager INSTANCE = new GcmNetworkManager();

    public static GcmNetworkManager getInstance(Context context) {
        return INSTANCE;
    }

    public void schedule(Task task) {
        synchronized (scheduled) {
            scheduled.removeIf(t -> t.tag.equals(task.tag) && t.serviceName.equals(task.serviceName));
            task.dueAt = SystemClock.elapsedRealtime() + task.firstDelaySeconds() * 1000L;
            scheduled.add(task);
        }
    }
}
