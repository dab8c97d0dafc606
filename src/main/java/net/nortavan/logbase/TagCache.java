/*
 * Keeps buffered tag puts and removals with each key in at most one collection: a put drops the
 * key from removedKeys, and a remove drops it from data. For example, putString(a, x) then
 * remove(a) leaves data empty and removedKeys holding a; a later putDate(a, d) reverses that.
 */
package net.nortavan.logbase;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 一時的なタグ情報の送信キューを表現するクラス
 */
final class TagCache {
    // フィールド
    final Map<String, Object> data;
    final Set<String> removedKeys;

    // コンストラクタ
    TagCache() {
        this.data = new HashMap<>();
        this.removedKeys = new HashSet<>();
    }

    synchronized final void clear() {
        data.clear();
        removedKeys.clear();
    }

    synchronized final void remove(final String key) {
        removedKeys.add(key);
        data.remove(key);
    }

    synchronized final void putString(final String key, final String value) {
        data.put(key, value);
        removedKeys.remove(key);
    }

    synchronized final void putDate(final String key, final Date value) {
        data.put(key, value);
        removedKeys.remove(key);
    }

    /**
     * Two caches are equal when both their data maps and their removed key sets match.
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TagCache)) {
            return false;
        }
        TagCache other = (TagCache) o;

        if (!other.data.equals(data) || !other.removedKeys.equals(removedKeys)) {
            return false;
        }

        return true;
    }
}
