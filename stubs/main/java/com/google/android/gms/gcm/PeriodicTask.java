/* Stand-in for Play services' GCM Network Manager (not served): a task run once every period. */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {
    final long period;

    PeriodicTask(Builder b) {
        super(b.service, b.tag, b.extras);
        period = b.period;
    }

    @Override
    long firstDelaySeconds() {
        // The first run falls due exactly one period after scheduling, whereas Play services may
        // run it at any point within that period.
        return period;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private Bundle extras;
        private long period;

        public Builder setService(Class<? extends GcmTaskService> service) { this.service = service; return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setExtras(Bundle extras) { this.extras = extras; return this; }
        public Builder setPeriod(long periodSeconds) { this.period = periodSeconds; return this; }
        public PeriodicTask build() { return new PeriodicTask(this); }
    }
}
