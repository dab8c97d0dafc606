package net.nortavan.logpop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import net.nortavan.logbase.UrlLauncher;

/**
 * Base class for pop-up click handlers.
 */
public abstract class BasePopUpHandler {
    final Activity activity;
    final String messageRuleId;
    final int variationId;
    final PopUpDisplay popUpDisplay;

    public BasePopUpHandler(Activity activity,
                            String messageRuleId,
                            int variationId,
                            PopUpDisplay popUpDisplay) {
        this.activity = activity;
        this.messageRuleId = messageRuleId;
        this.variationId = variationId;
        this.popUpDisplay = popUpDisplay;
    }

    /**
     * Sends "net.nortavan.logpop.close" locally with the rule id and variation id, then finishes
     * the activity. Receivers must use the same action string and extra keys.
     */
    public void onClose(View view) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        Intent closeIntent = new Intent("net.nortavan.logpop.close");
        closeIntent.putExtra("messageRuleId", messageRuleId);
        closeIntent.putExtra("variationId", variationId);
        broadcastManager.sendBroadcast(closeIntent);

        activity.finish();
    }

    /**
     * Opens tappedUrl through UrlLauncher using this handler's activity.
     */
    final void openUrl(String tappedUrl) {
        UrlLauncher.openUrl(activity, tappedUrl);
    }
}
