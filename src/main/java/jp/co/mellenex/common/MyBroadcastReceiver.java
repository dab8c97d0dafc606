/*
 * Handles broadcasts with the ACTION_INVOKED action by reading their ID and COUNT extras, and
 * ignores any other action.
 */
package jp.co.mellenex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "MyBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The constant is the receiver of equals, so a broadcast with a null action is skipped
        // without an exception.
        if ("jp.co.mellenex.common.ACTION_INVOKED".equals(action)) {
            long id = intent.getLongExtra("ID", 0);
            int count = intent.getIntExtra("COUNT", 0);
        }
    }
}
