package net.nortavan.logpop;

import java.util.List;

/**
 * Source of the rules that match an event name at a given time, with a cache that can be dropped.
 */
interface MessageRuleRepository {
    List<MessageRule> getMatchingRules(String eventName, long timestamp);
    void clearCache();
}
