package jp.co.mellenex.external;

import net.nortavan.logpush.CustomFieldListener;

import org.json.JSONObject;

public final class CustomFieldHandler implements CustomFieldListener {
    final LogBaseManager manager;

    public CustomFieldHandler(LogBaseManager manager) {
        this.manager = manager;
    }

    /**
     * Receives the custom fields of a push, and takes no action on them.
     */
    @Override
    public final void onCustomField(JSONObject jsonObject) {
    }
}
