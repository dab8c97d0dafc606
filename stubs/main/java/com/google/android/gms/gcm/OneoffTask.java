/* Stand-in for Play services' GCM Network Manager (not served): a task run once, at its window's start. */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {
    final long windowStart;

    OneoffTask(Builder b) {
        super(b.service, b.tag, b.extras);
        windowStart = b.windowStart;
    }

    @Override
    long firstDelaySeconds() {
        return windowStart;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private Bundle extras;
        private long windowStart;

        public Builder setService(Class<? extends GcmTaskService> service) { this.service = service; return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setExtras(Bundle extras) { this.extras = extras; return this; }
        /**
         * The window end is ignored and the task falls due exactly at the window start, while Play
         * services may run it anywhere inside the window.
         */
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStart = windowStartSeconds;
            return this;
        }
        public OneoffTask build() { return new OneoffTask(this); }
    }
}
