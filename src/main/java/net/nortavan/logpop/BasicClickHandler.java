/*
 * Turns a tap on a pop-up button into a local tap broadcast, opens the button's URL when it has
 * one, and then closes the activity.
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.nortavan.logbase.Logger;

/**
 * Handles button clicks on a pop-up.
 */
public final class BasicClickHandler extends BasePopUpHandler {
    public BasicClickHandler(Activity activity, String messageRuleId, int variationId,
                             PopUpDisplay popUpDisplay) {
        super(activity, messageRuleId, variationId, popUpDisplay);
    }

    public void onButtonClick(int buttonIndex) {
        PopUpButtonData button = popUpDisplay.getButtonAt(buttonIndex);
        // When getButtonAt returns null, only an error is logged: no tap broadcast is sent and no
        // URL opens.
        if (button == null) {
            Logger.silentLogger.error("BasicClickHandler");
        } else {
            String param = button.tappedUserParam();
            String url = button.tappedUrl();
            // The tap broadcast goes out before the URL opens and before the activity finishes.
            Intent intent = PopUpController.buildTapIntent(messageRuleId, variationId, buttonIndex, param);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            if (url != null) {
                openUrl(url);
            }
        }
        // This runs on both paths, so every button click closes the pop-up activity.
        activity.finish();
    }
}
