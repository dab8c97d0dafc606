/*
 * SQLite-backed journal of tag operations: insertTag appends one row, and queryTags replays the
 * oldest rows into a TagCache. A row with op_type 1 sets a tag to its string value or, when that
 * value is null, to a date; op_type 2 removes the tag. Any runtime failure deletes the database
 * file, and the helper is closed after every call.
 */
package net.nortavan.logbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Date;

import lombok.NonNull;

/**
 * タグを保存しておくクラスです。
 */
final class TagStorage {

    final TagDbHelper helper;

    /**
     * @param context アプリの context。
     */
    public TagStorage(final Context context) {
        // Default database file name.
        this(context, "logpush");
    }

    private TagStorage(final Context context, final String name) {
        helper = new TagDbHelper(context, name);
    }

    final long insertTag(final ContentValues value) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Logger.silentLogger.verbose("LPDbAdapter");
            // Returns the new row id, or -1 when SQLite reports a failure without throwing.
            return db.insert("tags", null, value);
        } catch (RuntimeException e) {
            Logger.silentLogger.logError("LPDbAdapter");
            // The database is wiped, and the exception still reaches the caller.
            helper.deleteDatabase();
            throw e;
        } finally {
            helper.close();
        }
    }

    @NonNull
    public final QueryResult queryTags() {
        Cursor cursor = null;
        try {
            final String orderBy = "id ASC";
            // At most 100 rows are replayed per call, and lastId tells the caller how far the
            // replay got.
            final String limit = "100";
            SQLiteDatabase db = helper.getReadableDatabase();
            Logger.silentLogger.verbose("LPDbAdapter");
            cursor = db.rawQuery("SELECT id, op_type, name, string_value, datetime_value " +
                            " FROM tags" +
                            " ORDER BY " + orderBy + " LIMIT " + limit,
                    null);

            int lastId = 0;
            TagCache tags = new TagCache();
            // Rows are applied in id order, so later operations win. For example, setting "a" in
            // row 3 and removing it in row 4 leaves no "a" and a lastId of 4.
            while (cursor.moveToNext()) {
                lastId = cursor.getInt(cursor.getColumnIndex("id"));
                switch (cursor.getInt(cursor.getColumnIndex("op_type"))) {
                    case 1:
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String stringValue =
                                cursor.getString(cursor.getColumnIndex("string_value"));
                        if (stringValue != null) {
                            tags.putString(name, stringValue);
                        } else {
                            long datetime =
                                    cursor.getLong(cursor.getColumnIndex("datetime_value"));
                            // The stored number is passed to Date as milliseconds since the epoch.
                            tags.putDate(name, new Date(datetime));
                        }
                        break;
                    case 2:
                        name = cursor.getString(cursor.getColumnIndex("name"));
                        tags.remove(name);
                        break;
                    default:
                        // An unknown op_type is caught below like any other runtime failure, so it
                        // also deletes the database.
                        throw new IllegalStateException("Unexpected op_type: " +
                                cursor.getInt(cursor.getColumnIndex("op_type")));
                }
            }
            return new QueryResult(lastId, tags);
        } catch (RuntimeException e) {
            Logger.silentLogger.logError("LPDbAdapter");
            helper.deleteDatabase();
            // A lastId of 0 with an empty cache means nothing was read.
            return new QueryResult(0, new TagCache());
        } finally {
            helper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens version 1 of the tags schema and keeps the file path so the whole database can be
     * deleted.
     */
    static final class TagDbHelper extends SQLiteOpenHelper {

        private final File databaseFile;

        TagDbHelper(final Context context, final String name) {
            super(context, name, null, 1);
            this.databaseFile = context.getDatabasePath(name);
        }

        public final void deleteDatabase() {
            Logger.silentLogger.info("LPDbAdapter");
            // Closes any open connections before removing the file.
            close();
            final boolean deleted = this.databaseFile.delete();
            if (!deleted) {
                Logger.silentLogger.info("LPDbAdapter");
            }
        }

        /**
         * 読み込み用データベースを取得します。
         * @return 読み込み用データベース。
         */
        @Override
        public final SQLiteDatabase getReadableDatabase() {
            // Both database accessors refuse to run on the main thread, so every TagStorage call
            // must run in the background.
            ThreadCheck.checkNotOnMainThread();
            return super.getReadableDatabase();
        }

        /**
         * 書き込み用データベースを取得します。
         * @return 書き込み用データベース。
         */
        @Override
        public final SQLiteDatabase getWritableDatabase() {
            ThreadCheck.checkNotOnMainThread();
            return super.getWritableDatabase();
        }

        @Override
        public final void onCreate(final SQLiteDatabase db) {
            Logger.silentLogger.verbose("LPDbAdapter");
            // AUTOINCREMENT keeps ids increasing, which the replay order and lastId depend on.
            db.execSQL("CREATE TABLE tags (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, op_type INTEGER NOT NULL, name TEXT NOT NULL, string_value TEXT NULL, datetime_value INTEGER NULL);");
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase db,
                                    final int oldVersion,
                                    final int newVersion) {
            Logger.silentLogger.verbose("LPDbAdapter");
            // An upgrade discards every stored row and recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS tags");

            onCreate(db);
        }
    }

}
