/*
 * Wrapper for a rule list that PrefsRuleStorage uses as the JSON root; both of and typeAdapter go
 * through MessageRulesResponse.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;

import java.util.List;

abstract class MessageRules {
    public abstract List<MessageRule> getRules();
    static MessageRules of(List<MessageRule> rules) {
        return new MessageRulesResponse(rules);
    }

    public static com.google.gson.TypeAdapter<MessageRules> typeAdapter(Gson gson) {
        return new MessageRulesResponse.MessageRulesAdapter(gson);
    }
}
