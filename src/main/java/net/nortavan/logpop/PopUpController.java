/*
 * Turns in-app pop-up broadcasts into listener callbacks. Close and tap intents become CloseInfo
 * and ButtonTapInfo objects. These go to a listener that forwards them to the configured one and
 * logs analytics. A destroy intent resets the showing flag. The three receivers are registered
 * once, in the constructor, through LocalBroadcastManager, and only on API 15 and up.
 * buildTapIntent produces the exact action and extras that the tap receiver reads.
 */
package net.nortavan.logpop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.Logger;

/** Message controller. Use only internally by {@link PopUpControllers} */
public final class PopUpController {
    final PopUpListener listener;

    private final Context context;
    private final PopUpRecordStore recordStore;

    /**
     * Within this class the flag is only reset, by the destroyPopUp receiver.
     */
    boolean showing = false;
    private PopUpControllerConfig config;

    PopUpController(PopUpControllerConfig config, LogBrain logBrain) {
        this.config = config;
        this.context = config.getContext();
        PopUpListener l = config.getListener();
        // A missing listener becomes a no-op, so AnalyticsPopUpListener still logs every event.
        if (l == null) {
            l = new NoOpPopUpListener();
        }
        this.listener = new AnalyticsPopUpListener(logBrain, l);
        // The record database helper is created with the application context from the config.
        this.recordStore = new PopUpRecordStoreImpl(config.getContext());
        // Below API 15 no receivers are registered, so there are no callbacks and no analytics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // LocalBroadcastManager delivers only within this process; intents from other apps
            // never reach these receivers.
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            try {
                                // A missing extra becomes a null rule id or a variationId of -1.
                                final CloseInfo info = new CloseInfoImpl.CloseInfoBuilder()
                                        .setMessageRuleId(intent.getStringExtra(
                                                "messageRuleId"))
                                        .setVariationId(intent.getIntExtra(
                                                "variationId", -1))
                                        .build();
                                Logger.silentLogger.verbose("LogPop");
                                listener.onClosed(info);
                            } catch (RuntimeException e) {
                                Logger.infoLogger.logError("LogPop");
                            }
                        }
                    },
                    new IntentFilter("net.nortavan.logpop.close")
            );
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            try {
                                // A missing variation or button index defaults to -1, and a
                                // missing userParam becomes null.
                                final ButtonTapInfo info = new ButtonTapInfoImpl.ButtonTapInfoBuilder()
                                        .setMessageRuleId(intent.getStringExtra(
                                                "messageRuleId"))
                                        .setVariationId(intent.getIntExtra(
                                                "variationId", -1))
                                        .setButtonIndex(intent.getIntExtra(
                                                "buttonIndex", -1))
                                        .setUserParam(intent.getStringExtra(
                                                "userParam"))
                                        .build();
                                Logger.silentLogger.verbose("LogPop");
                                listener.onTapped(info);
                            } catch (RuntimeException e) {
                                Logger.infoLogger.logError("LogPop");
                            }
                        }
                    },
                    new IntentFilter("net.nortavan.logpop.tapButton")
            );
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Resets showing whenever a destroyPopUp broadcast arrives.
                            showing = false;
                        }
                    },
                    new IntentFilter("net.nortavan.logpop.destroyPopUp")
            );
        }
    }

    /**
     * The action and extra keys must stay in step with the tapButton receiver above;
     * ListClickHandler reports list taps through this method.
     */
    static Intent buildTapIntent(String msgRuleId, int variationId, int buttonIndex, String userParam) {
        Intent intent = new Intent("net.nortavan.logpop.tapButton");
        intent.putExtra("messageRuleId", msgRuleId);
        intent.putExtra("variationId", variationId);
        intent.putExtra("buttonIndex", buttonIndex);
        intent.putExtra("userParam", userParam);
        return intent;
    }

}
