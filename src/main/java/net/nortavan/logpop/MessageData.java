/*
 * Immutable cached rule set that pairs a list of message rules with the date the rules stay valid
 * until. Both values are required, and equality and hashing follow them.
 */
package net.nortavan.logpop;

import java.util.Date;
import java.util.List;

final class MessageData extends MessageRuleStorage.CachedRules {
    private final List<MessageRule> messageRules;
    private final Date validUntil;

    /**
     * Stores the given list reference, so later changes to that list show through getRules, equals
     * and hashCode.
     */
    MessageData(List<MessageRule> messageRules, Date validUntil) {
        if (messageRules == null) {
            throw new NullPointerException("Null messageRules");
        }
        this.messageRules = messageRules;
        if (validUntil == null) {
            throw new NullPointerException("Null validUntil");
        }
        this.validUntil = validUntil;
    }

    @Override
    List<MessageRule> getRules() {
        return messageRules;
    }

    @Override
    Date getValidUntil() {
        return validUntil;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MessageRuleStorage.CachedRules) {
            MessageRuleStorage.CachedRules that = (MessageRuleStorage.CachedRules) o;
            // List.equals compares elements in order and Date.equals compares the millisecond
            // instant, so the same rules in a different order make the objects unequal.
            return (this.messageRules.equals(that.getRules()))
                 && (this.validUntil.equals(that.getValidUntil()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.messageRules.hashCode();
        h *= 1000003;
        h ^= this.validUntil.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Data{"
                + "messageRules=" + messageRules + ", "
                + "validUntil=" + validUntil
                + "}";
    }
}
