/*
 * Answers a rule query on the IntentService worker thread. It reads a trigger, a timestamp and a
 * ResultReceiver from the intent, asks the rule repository for matching rules and sends them back
 * with RESULT_OK under "message_rules".
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class GetMessageRuleService extends IntentService {

    public GetMessageRuleService() {
        super(GetMessageRuleService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MessageRuleRepository messageRuleRepository = MessageRuleRepositoryImpl.getInstance(this);
        String trigger = intent.getStringExtra("trigger");
        // A missing "date" extra becomes Long.MAX_VALUE.
        long date = intent.getLongExtra("date", Long.MAX_VALUE);
        ResultReceiver resultReceiver = intent.getParcelableExtra("result_receiver");

        List<MessageRule> messageRules = messageRuleRepository.getMatchingRules(trigger, date);

        Bundle bundle = new Bundle(1);
        // The cast requires getMatchingRules to return an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList("message_rules", (ArrayList<? extends Parcelable>) messageRules);
        resultReceiver.send(Activity.RESULT_OK, bundle);
    }

}
