/*
 * SQLite helper for popup_record.db, which has two tables. "displayed" keeps one row per rule and
 * variation pair. "fulfilled" keeps one row per rule, with a count. Both tables store last_time,
 * and both database getters run ThreadCheck.checkNotOnMainThread before opening.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.nortavan.logbase.ThreadCheck;

final class PopUpRecordDatabaseHelper extends SQLiteOpenHelper {

    @Override
    public SQLiteDatabase getReadableDatabase() {
        ThreadCheck.checkNotOnMainThread();
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        ThreadCheck.checkNotOnMainThread();
        return super.getWritableDatabase();
    }

    public PopUpRecordDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE(message_rule_id, variation_id) allows only one row per pair, so a second plain
        // insert for the same pair is a constraint conflict.
        final String SQL_CREATE_DISPLAYED_TABLE =
                "CREATE TABLE displayed (" +
                        "_id INTEGER PRIMARY KEY," +
                        "message_rule_id TEXT NOT NULL, " +
                        "variation_id INTEGER NOT NULL, " +
                        "last_time INTEGER NOT NULL, " +
                        "UNIQUE(" +
                        "message_rule_id, " +
                        "variation_id" +
                        ")" +
                ");";
        db.execSQL(SQL_CREATE_DISPLAYED_TABLE);
        // Here the rule id alone is unique, so the count is kept per rule, not per variation.
        final String SQL_CREATE_FULFILLED_TABLE =
                "CREATE TABLE fulfilled (" +
                        "_id INTEGER PRIMARY KEY," +
                        "message_rule_id TEXT UNIQUE NOT NULL, " +
                        "count INTEGER NOT NULL, " +
                        "last_time INTEGER NOT NULL" +
                ");";
        db.execSQL(SQL_CREATE_FULFILLED_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables and recreates them empty, so all stored records are lost.
        db.execSQL("DROP TABLE IF EXISTS displayed");
        db.execSQL("DROP TABLE IF EXISTS fulfilled");
        onCreate(db);
    }

    /**
     * Raising this value triggers onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "popup_record.db";
}
