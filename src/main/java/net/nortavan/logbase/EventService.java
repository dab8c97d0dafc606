/*
 * Writes events to the local database off the calling thread. enqueueEvent puts the event name and
 * its params, serialized to JSON text, into an Intent. The IntentService then delivers each intent
 * to onHandleIntent on its worker thread, one at a time, and the event is appended to SQLite
 * there.
 */
package net.nortavan.logbase;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class EventService extends IntentService {
    private static final String ACTION_ADD = "net.nortavan.logbase.action.Add";
    private static final String EXTRA_NAME = "net.nortavan.logbase.extra.Name";
    private static final String EXTRA_PARAMS = "net.nortavan.logbase.extra.Params";

    private final EventDatabaseHelper dbHelper = new EventDatabaseHelper(this);
    private final EventStore store = new SqliteEventStore(dbHelper);

    public EventService() {
        super("EventService");
    }

    public static void enqueueEvent(Context context, String name, EventParams params) {
        Intent intent = new Intent(context, EventService.class);
        intent.setAction(ACTION_ADD);
        intent.putExtra(EXTRA_NAME, name);
        // The params are sent as JSON text, the same format that SqliteEventStore stores and
        // EventParams.fromJson reads back.
        intent.putExtra(EXTRA_PARAMS, params.toJsonArray().toString());
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Only the add action is handled. Intents with any other action are ignored.
        if (ACTION_ADD.equals(intent.getAction())) {
            final String name = intent.getStringExtra(EXTRA_NAME);
            final String params = intent.getStringExtra(EXTRA_PARAMS);
            store.append(name, params);
        }
    }
}
