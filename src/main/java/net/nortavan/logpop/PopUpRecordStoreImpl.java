/*
 * PopUpRecordStore backed by PopUpRecordDatabaseHelper; the package-level constructor builds the
 * helper from the given context.
 */
package net.nortavan.logpop;

import android.content.Context;

final class PopUpRecordStoreImpl implements PopUpRecordStore {
    PopUpRecordStoreImpl(Context applicationContext) {
        // SQLiteOpenHelper opens nothing until a database getter is called, so this constructor
        // does no disk work.
        this(new PopUpRecordDatabaseHelper(applicationContext));
    }

    private PopUpRecordStoreImpl(PopUpRecordDatabaseHelper databaseHelper) {
        this.helper = databaseHelper;
    }

    final private PopUpRecordDatabaseHelper helper;
}
