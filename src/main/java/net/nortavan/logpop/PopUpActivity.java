/*
 * Shows one popup message described by a PopUpDisplay passed in the starting intent. It picks a
 * data-binding layout by the display's type and, for lists, by its item layout, then wires a click
 * handler built from the rule id, the variation id and the display. It also reports its lifecycle
 * through LocalBroadcastManager: each onResume sends the rule and variation ids, and onDestroy
 * announces that the popup is gone.
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import net.nortavan.logbase.Logger;
import net.nortavan.logpush.R;
import net.nortavan.logpush.binding.ListFullBinding;
import net.nortavan.logpush.binding.ListLeftBinding;
import net.nortavan.logpush.binding.ListRightBinding;
import net.nortavan.logpush.binding.LogPushPopupBinding;
import net.nortavan.logpush.binding.PopupBinding;

public class PopUpActivity extends Activity {

    /**
     * Copied from the intent in onCreate and read back in onResume for the resume broadcast.
     */
    private int variationId;
    private String messageRuleId;
    private PopUpDisplay popUpDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        popUpDisplay = getIntent().getParcelableExtra("popUpDisplay");
        messageRuleId = getIntent().getStringExtra("messageRuleId");
        // Defaults to -1 when the intent carries no variationId.
        variationId = getIntent().getIntExtra("variationId", -1);

        // Without a PopUpDisplay, no layout is set and the activity is not finished, yet onResume
        // and onDestroy still send their broadcasts.
        if (popUpDisplay != null) {
            // getType selects the layout kind. It must be non-null, because a switch on
            // a null String throws NullPointerException.
            switch (popUpDisplay.getType()) {
                case "BasicDialogDisplay":
                    // setContentView inflates the layout and returns its binding. The display and
                    // the handler must be set on that binding before the views show data or react
                    // to taps.
                    PopupBinding popup = DataBindingUtil.setContentView(this, R.layout.pop_up_activity_basic);
                    popup.setPopup(popUpDisplay);
                    // Basic and image dialogs use BasicClickHandler; the three list layouts use
                    // ListClickHandler.
                    popup.setItem(new BasicClickHandler(this, messageRuleId, variationId, popUpDisplay));
                    break;
                case "ListDisplay":
                    String itemLayout = popUpDisplay.getItemLayout();
                    // For lists, getItemLayout picks the image position. A null or unknown value
                    // binds no layout, and unlike the outer default it does not finish the
                    // activity.
                    if (itemLayout != null) {
                        switch (itemLayout) {
                            case "LeftImage":
                                ListLeftBinding listPopLeft = DataBindingUtil.setContentView(this, R.layout.pop_up_activity_list_left);
                                listPopLeft.setPopup(popUpDisplay);
                                listPopLeft.setHandler(new ListClickHandler(this, messageRuleId, variationId, popUpDisplay));
                                break;
                            case "RightImage":
                                ListRightBinding listPopRight = DataBindingUtil.setContentView(this, R.layout.pop_up_activity_list_right);
                                listPopRight.setPopup(popUpDisplay);
                                listPopRight.setHandler(new ListClickHandler(this, messageRuleId, variationId, popUpDisplay));
                                break;
                            case "FullImage":
                                ListFullBinding listPopFull = DataBindingUtil.setContentView(this, R.layout.pop_up_activity_list_full);
                                listPopFull.setPopup(popUpDisplay);
                                listPopFull.setHandler(new ListClickHandler(this, messageRuleId, variationId, popUpDisplay));
                                break;
                        }
                    }
                    break;
                case "ImageDialogDisplay":
                    LogPushPopupBinding popupImage = DataBindingUtil.setContentView(this, R.layout.pop_up_activity_image);
                    popupImage.setPushInfo(popUpDisplay);
                    popupImage.setListener(new BasicClickHandler(this, messageRuleId, variationId, popUpDisplay));
                    break;
                // An unrecognized type closes the activity at once, and its onDestroy still sends
                // the destroy broadcast.
                default:
                    finish();
            }
        }
    }

    @Override
    protected void onDestroy(){

        // Sent before super.onDestroy. LocalBroadcastManager delivers it only to receivers in this
        // app's process.
        Intent intentDestroy = new Intent("net.nortavan.logpop.destroyPopUp");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentDestroy);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.silentLogger.verbose("PopUpActivity");

        // Runs on every resume, including the first one after onCreate, so listeners may receive
        // the same ids several times.
        String messageRuleId = this.messageRuleId;
        int variationId = this.variationId;

        Intent intent = new Intent("net.nortavan.logpop.ResumePopUp");
        intent.putExtra("messageRuleId", messageRuleId);
        intent.putExtra("variationId", variationId);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

}
