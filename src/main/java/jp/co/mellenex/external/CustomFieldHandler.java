package jp.co.mellenex.external;

import net.nortavan.logpush.CustomFieldListener;

import org.json.JSONObject;

public final class CustomFieldHandler implements CustomFieldListener {
    final LogBaseManager manager;

    public CustomFieldHandler(LogBaseManager manager) {
        this.manager = manager;
    }

    /**
     * jsonObject must be non-null, because toString is called on it.
     */
    @Override
    public final void onCustomField(JSONObject jsonObject) {
        StringBuilder sb = new StringBuilder();

        sb.append("CustomFieldHandler:[handleCustomField] ");
        sb.append(jsonObject.toString());
    }
}
