/*
 * Holds a non-null list of message rules with value-style equality, hashing and string form.
 */
package net.nortavan.logpop;

import java.util.List;

abstract class MessageRulesResponseBase extends MessageRules {

    MessageRulesResponseBase(List<MessageRule> messageRules) {
        if (messageRules == null) {
            throw new NullPointerException("Null messageRules");
        }
        this.rules = messageRules;
    }

    private final List<MessageRule> rules;

    @Override
    public final List<MessageRule> getRules() {
        return rules;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Any MessageRules whose rule list is equal counts as equal, whatever its concrete class.
        if (object instanceof MessageRules) {
            MessageRules that = (MessageRules) object;
            return this.rules.equals(that.getRules());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For an empty list, List.hashCode is 1, so h$ becomes 1 * 1000003 ^ 1 = 1000002.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.rules.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "GetMessageRulesResponse{"
                + "messageRules=" + rules
                + "}";
    }
}
