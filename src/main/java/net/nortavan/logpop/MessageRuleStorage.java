/*
 * Persistence contract for a single set of message rules together with its expiry. CachedRules
 * pairs the list with that Date, and create builds one as a MessageData. The repository treats a
 * null from load as "nothing stored".
 */
package net.nortavan.logpop;

import java.util.Date;
import java.util.List;

/**
 * SharedPreferenceに単一センターデータを保存するストレージ. Thread-safeではない。
 * 適切なThread-safe wrapperを作ってそちらを配布する。
 */
interface MessageRuleStorage {
    CachedRules load();
    void setValidUntil(Date validUntil);
    void save(CachedRules rules);

    abstract class CachedRules {
        abstract List<MessageRule> getRules();
        abstract Date getValidUntil();
        public static CachedRules create(List<MessageRule> rules,
                                                  Date validUntil) {
            return new MessageData(rules, validUntil);
        }
    }
}
