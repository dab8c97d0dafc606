/*
 * Handles a tap on a pop-up list entry. It finds the entry at the tapped index and broadcasts a
 * tap intent with that entry's user param. It then opens the entry's link, if there is one, and
 * finishes the activity.
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.nortavan.logbase.Logger;

import java.util.List;

public final class ListClickHandler extends BasePopUpHandler {

    public ListClickHandler(Activity activity, String messageRuleId, int variationId,
                            PopUpDisplay popUpDisplay) {
        super(activity, messageRuleId, variationId, popUpDisplay);
    }

    /** Called when the user taps a list item. */
    public final void onItemClicked(int index) {
        PopUpItem item = null;
        final List<PopUpItem> items = popUpDisplay.getItems();
        // A null item list or an index outside it leaves item null; that case is logged and sends
        // no broadcast.
        if (items != null && index >= 0 && index < items.size()) {
            item = items.get(index);
        }
        String userParam = null;
        String link = null;
        if (item == null) {
            Logger.silentLogger.error("ListClickHandler");
        } else {
            userParam = item.getTappedUserParam();
            link = item.getLink();

            // This broadcast reaches PopUpController's tapButton receiver, with the list position
            // sent as the button index.
            Intent intent = PopUpController.buildTapIntent(
                    messageRuleId,
                    variationId,
                    index,
                    userParam
            );
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            if (link != null) {
                openUrl(link);
            }
        }
        // Finishes in both branches, so a bad index still closes the pop-up.
        activity.finish();
    }
}
