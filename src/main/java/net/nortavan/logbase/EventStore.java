/*
 * Storage contract for events: append one, load a batch, delete processed ones.
 */
package net.nortavan.logbase;

import java.util.List;

interface EventStore {
    void append(String name, String params);

    List<EventRecord> loadAll();

    void deleteUpTo(List<EventRecord> records);
}
