/* Stand-in for Play services' GCM Network Manager (not served): what every scheduled task holds. */
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    final String serviceName;
    final String tag;
    final Bundle extras;
    /** When it is next due, on SystemClock.elapsedRealtime(). */
    long dueAt;

    Task(Class<? extends GcmTaskService> service, String tag, Bundle extras) {
        this.serviceName = service.getName();
        this.tag = tag;
        this.extras = extras == null ? new Bundle() : new Bundle(extras);
    }

    abstract long firstDelaySeconds();
}
