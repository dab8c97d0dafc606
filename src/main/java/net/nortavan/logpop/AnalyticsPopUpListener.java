/*
 * Wraps a caller's PopUpListener so that each tap or close is passed to it first and then logged
 * through LogBrain as a "pop_tap" event. The event carries the rule id, the variation id and a
 * tappable-area index.
 */
package net.nortavan.logpop;

import net.nortavan.logbase.EventParams;
import net.nortavan.logbase.LogBrain;

final class AnalyticsPopUpListener implements PopUpListener {
    private final LogBrain analytics;
    private final PopUpListener delegate;

    AnalyticsPopUpListener(LogBrain analytics, PopUpListener delegate) {
        this.analytics = analytics;
        this.delegate = delegate;
    }

    @Override
    public void onTapped(ButtonTapInfo actionInfo) {
        // The delegate runs before tracking, so an exception it throws also skips the analytics
        // event.
        delegate.onTapped(actionInfo);
        EventParams params = new EventParams();
        params.putString("messageRuleId",
                actionInfo.getMessageRuleId());
        params.putInt("variationId",
                actionInfo.getVariationId());
        params.putInt(KEY_BUTTON_INDEX,
                actionInfo.getButtonIndex());
        analytics.trackEvent(LOGPOP_TAP_SIGNATURE, params);
    }

    @Override
    public void onClosed(CloseInfo actionInfo) {
        delegate.onClosed(actionInfo);
        EventParams params = new EventParams();
        params.putString("messageRuleId",
                actionInfo.getMessageRuleId());
        params.putInt("variationId",
                actionInfo.getVariationId());
        // Closes use the same event name as taps; the index -1 is what tells a close apart from a
        // button tap.
        params.putInt(KEY_BUTTON_INDEX, -1);
        analytics.trackEvent(LOGPOP_TAP_SIGNATURE, params);
    }

    private static final String LOGPOP_TAP_SIGNATURE = "pop_tap";
    private static final String KEY_BUTTON_INDEX = "tappableAreaId";
}
