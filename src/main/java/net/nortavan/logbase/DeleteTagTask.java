/*
 * Stores a tag removal as an operation row (op_type 2 plus the tag name) through
 * TagStorage.insertTag rather than deleting stored values; run has no result and returns null.
 */
package net.nortavan.logbase;

import android.content.ContentValues;

/**
 * DBに登録する
 */
final class DeleteTagTask extends Task<Object> {
    private final TagStorage dbAdapter;
    private final String tagName;

    DeleteTagTask(final TagStorage dbAdapter, final String tagName) {
        this.dbAdapter = dbAdapter;
        this.tagName = tagName;
    }

    @Override
    public final Object run(final TaskHandler handler) {
        ContentValues values = new ContentValues();
        // op_type 2 はタグの削除を表す
        values.put("op_type", 2);
        values.put("name", tagName);
        dbAdapter.insertTag(values);
        return null;
    }

    @Override
    public final String getName() {
        return "SaveDeleteTagTask";
    }

}
