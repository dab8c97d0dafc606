/* Stand-in for Play services' GCM Network Manager (not served): what onRunTask is given. */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {
    private final Bundle extras;

    public TaskParams(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() { return extras; }
}
