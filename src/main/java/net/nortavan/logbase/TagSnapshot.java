/*
 * Groups the tags to send, the tag names to delete, and lastId, the row id up to which the stored
 * operations are covered.
 */
package net.nortavan.logbase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TagSnapshot {
    final List<Tag> tags;
    final List<String> deleteTagNames;
    final int lastId;
    private static TagSnapshot EMPTY = new TagSnapshot(0, Collections.<Tag>emptyList(), Collections.<String>emptyList());

    TagSnapshot(
        int lastId,
        List<Tag> tags,
        List<String> deleteTagNames) {
        this.lastId = lastId;
        this.tags = tags;
        this.deleteTagNames = deleteTagNames;
    }

    /**
     * Linear search that returns the first tag with this name, or null. The name must not be null
     * because equals is called on it.
     */
    Tag findTag(final String name) {
        for (Tag each : tags) {
            if (name.equals(each.name)) {
                return each;
            }
        }
        return null;
    }

    static final class Builder {
        int lastId;
        Map<String, Object> data;
        String sdkVersion;
        long firstLaunchTime;
        List<String> deleteTagNames;

        Builder(int lastId, Map<String, Object> data, Set<String> deleteTagNames) {
            this.lastId = lastId;
            this.data = data;
            // The deletion names are copied into a new list, while data keeps the caller's map.
            this.deleteTagNames = new ArrayList<>(deleteTagNames);
        }
    }
}
