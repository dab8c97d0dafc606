/*
 * Stores events in the SQLite events table through the helper it is given. Each method opens its
 * own database handle and closes it in finally. A RuntimeException is logged, not thrown, and in
 * that case loadAll returns an empty list. Together, loadAll and deleteUpTo form a
 * load-upload-delete cycle keyed on the autoincrement _id.
 */
package net.nortavan.logbase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SqliteEventStore implements EventStore {
    private final SQLiteOpenHelper helper;

    SqliteEventStore(EventDatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public final List<EventRecord> loadAll() {
        final String tableName = "events";
        final int limit = 250;
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = helper.getReadableDatabase();
            cursor = database.query(tableName, null, null, null, null, null, "_id DESC", String.valueOf(limit));
            List<EventRecord> result;
            // A null cursor or an empty result gives an immutable empty list.
            if (cursor == null || !cursor.moveToFirst()) {
                // 履歴無し
                result = Collections.emptyList();
            } else {
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("name");
                int paramsIndex = cursor.getColumnIndex("params");
                int timestampIndex = cursor.getColumnIndex("timestamp");
                // Column indexes are looked up once, before the loop, and each row becomes an
                // EventRecord whose params are parsed back from JSON text.
                result = new ArrayList<>(cursor.getCount());
                do {
                    int id = cursor.getInt(idIndex);
                    String name = cursor.getString(nameIndex);
                    String params = cursor.getString(paramsIndex);
                    long timestamp = cursor.getLong(timestampIndex);
                    result.add(new EventRecord(
                            id,
                            name,
                            EventParams.fromJson(params),
                            timestamp));
                } while (cursor.moveToNext());
                Collections.reverse(result);
            }
            return result;
        } catch (RuntimeException e) {
            Logger.silentLogger.logError("EventRepository");
            return Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * The stored timestamp is the insert time from System.currentTimeMillis(), not the time the
     * caller created the event.
     */
    @Override
    public final void append(String name, String params) {
        final String tableName = "events";
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("params", params);
            values.put("timestamp", System.currentTimeMillis());
            database.insert(tableName, null, values);
        } catch (RuntimeException e) {
            Logger.silentLogger.logError("EventRepository");
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public final void deleteUpTo(List<EventRecord> records) {
        final String tableName = "events";

        // An empty list returns at once, without opening the database.
        if (records.size() == 0) return;
        int max = 0;
        for (EventRecord record : records) {
            if (record.rowId > max) {
                max = record.rowId;
            }
        }

        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            database.delete(tableName, "_id <= ?", new String[]{String.valueOf(max)});
        } catch (RuntimeException e) {
            Logger.silentLogger.logError("EventRepository");
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
