/*
 * Stores a tag put as an operation row through TagStorage.insertTag, with op_type 1, the name, and
 * either a string value or a date as epoch milliseconds. The constructors validate again, so a bad
 * name throws IllegalArgumentException when the task is built, on the caller's thread, rather than
 * inside run.
 */
package net.nortavan.logbase;

import android.content.ContentValues;

import java.util.Date;

import lombok.NonNull;

/**
 * DBに登録する
 */
final class SaveTagTask extends Task<Object> {
    private final TagStorage dbAdapter;
    private final String name;
    private final String stringValue;
    private final Date dateTimeValue;

    /**
     * タグの文字列値を保存
     *
     * @param lpDbAdapter DBAdapter
     * @param name        タグ名
     * @param stringValue タグ値
     */
    SaveTagTask(@NonNull final TagStorage lpDbAdapter, @NonNull final String name, @NonNull final String stringValue) {
        this.dbAdapter = lpDbAdapter;
        this.name = TagValidator.validateName(name).getValue();
        this.stringValue = TagValidator.validateValue(stringValue).getValue();
        // Each constructor sets exactly one of the two value fields, and run relies on that to
        // pick the column.
        this.dateTimeValue = null;
    }

    /**
     * タグの時刻値を保存
     *
     * @param lpDbAdapter   DBAdapter
     * @param name          タグ名
     * @param dateTimeValue タグ値（日時）
     */
    SaveTagTask(@NonNull final TagStorage lpDbAdapter, @NonNull final String name, @NonNull final Date dateTimeValue) {
        this.dbAdapter = lpDbAdapter;
        this.name = TagValidator.validateName(name).getValue();
        this.stringValue = null;
        this.dateTimeValue = dateTimeValue;
    }

    @Override
    public final Object run(final TaskHandler handler) {
        ContentValues values = new ContentValues();
        // op_type 1 はタグの保存を表す
        values.put("op_type", 1);
        values.put("name", name);
        if (stringValue != null) {
            values.put("string_value", stringValue);
        } else {
            // A null stringValue means the date constructor ran, and its @NonNull check keeps
            // dateTimeValue non-null.
            values.put("datetime_value", dateTimeValue.getTime());
        }
        dbAdapter.insertTag(values);
        return null;
    }

    @Override
    public final String getName() {
        return "SaveTagTask";
    }

}
