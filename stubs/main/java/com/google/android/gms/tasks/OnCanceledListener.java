/* Stand-in for Google Play services Tasks (not served). */
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
