/*
 * Plays the system's part for the GCM Network Manager stand-in under Robolectric: creates the named
 * GcmTaskService through its lifecycle, calls onRunTask on a worker thread with the task's extras,
 * then destroys it. A periodic task is due again one period later; RESULT_RESCHEDULE makes any task
 * due again 30 s later; a one-off task that succeeded or failed is dropped.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class GcmRunner {
    public static final long RESCHEDULE_DELAY_MILLIS = 30_000L;

    private GcmRunner() {}

    /** Runs each task whose time has come on Robolectric's clock; returns how many ran. */
    public static int runDue() {
        return run(false);
    }

    /** Runs every scheduled task once now, whenever it is due; returns how many ran. */
    public static int runAll() {
        return run(true);
    }

    /** Moves Robolectric's clock on by the given seconds and runs what is then due. */
    public static int advance(long seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        return runDue();
    }

    /** Tags of the scheduled tasks, in scheduling order. */
    public static List<String> scheduledTags() {
        List<String> tags = new ArrayList<>();
        synchronized (GcmNetworkManager.scheduled) {
            for (Task t : GcmNetworkManager.scheduled) tags.add(t.tag);
        }
        return tags;
    }

    public static void clear() {
        synchronized (GcmNetworkManager.scheduled) {
            GcmNetworkManager.scheduled.clear();
        }
    }

    private static int run(boolean all) {
        long now = SystemClock.elapsedRealtime();
        List<Task> due = new ArrayList<>();
        synchronized (GcmNetworkManager.scheduled) {
            for (Task t : GcmNetworkManager.scheduled) {
                if (all || t.dueAt <= now) due.add(t);
            }
        }
        for (Task t : due) runOne(t);
        return due.size();
    }

    private static void runOne(Task task) {
        ServiceController<? extends GcmTaskService> controller;
        try {
            controller = Robolectric.buildService(
                    Class.forName(task.serviceName).asSubclass(GcmTaskService.class)).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        GcmTaskService service = controller.get();
        int[] result = {GcmNetworkManager.RESULT_FAILURE};
        Throwable[] error = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                result[0] = service.onRunTask(new TaskParams(new Bundle(task.extras)));
            } catch (Throwable e) {
                error[0] = e;
            }
        }, "GcmTask-" + task.tag);
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        controller.destroy();
        if (error[0] != null) throw new RuntimeException("onRunTask of " + task.tag + " threw", error[0]);

        long now = SystemClock.elapsedRealtime();
        synchronized (GcmNetworkManager.scheduled) {
            // The service may have scheduled a new task under the same tag while it ran.
            if (!GcmNetworkManager.scheduled.contains(task)) return;
            if (result[0] == GcmNetworkManager.RESULT_RESCHEDULE) {
                task.dueAt = now + RESCHEDULE_DELAY_MILLIS;
            } else if (task instanceof PeriodicTask) {
                task.dueAt = now + ((PeriodicTask) task).period * 1000L;
            } else {
                GcmNetworkManager.scheduled.remove(task);
            }
        }
    }
}
