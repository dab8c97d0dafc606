/*
 * One stored event, which is turned into JSON for upload. rowId keeps the database key so that
 * SqliteEventStore.deleteUpTo can remove rows once the records are processed.
 */
package net.nortavan.logbase;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord {
    final int rowId;
    private final String name;
    private final EventParams params;
    private final long timestampMillis;

    public EventRecord(int id, String name, EventParams params, long timestampMillis) {
        this.rowId = id;
        this.name = name;
        // A null params becomes an empty EventParams, so toJson always writes a "params" array.
        if (params == null) {
            this.params = new EventParams();
        } else {
            this.params = params;
        }
        this.timestampMillis = timestampMillis;
    }

    final JSONObject toJson() {
        JSONObject record = new JSONObject();
        try {
            record.put("name", name);
            record.put("params", params.toJsonArray());
            record.put("timestampMillis", timestampMillis);
        } catch (JSONException e) {
            //NOP
        }
        return record;
    }
}
