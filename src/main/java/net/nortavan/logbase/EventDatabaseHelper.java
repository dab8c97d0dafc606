/*
 * Opens the SQLite database that stores queued events, at schema version 1, with a single events
 * table. Both database getters call ThreadCheck.checkNotOnMainThread before they open the
 * database. Each event row keeps a name, the params as JSON text and a millisecond timestamp, and
 * its _id increases automatically.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class EventDatabaseHelper extends SQLiteOpenHelper {
    EventDatabaseHelper(Context c) {
        super(c, "logbase_event.db", null, 1);
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        ThreadCheck.checkNotOnMainThread();
        return super.getReadableDatabase();
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        ThreadCheck.checkNotOnMainThread();
        return super.getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // The columns match what SqliteEventStore writes and reads: "name", "params" and
        // "timestamp", and it orders and deletes by "_id".
        final String query = "CREATE TABLE events(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT NOT NULL," +
                "params TEXT NOT NULL," +
                "timestamp INTEGER NOT NULL" +
                ")";
        database.execSQL(query);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //NOP
    }
}
