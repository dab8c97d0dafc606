/*
 * Collects up to 25 named event parameters, keyed by name, and turns them into and back from a
 * JSON array of EventParam objects. The builder methods accept only names that ParamNameValidator
 * allows, and fromJson rebuilds stored parameters without those limits.
 */
package net.nortavan.logbase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventParams {
    private Map<String, EventParam> params;

    public EventParams() {
        params = new HashMap<>();
    }

    /**
     * Parses a stored array back into parameters, and an unknown type name falls back to string. A
     * later entry with the same name replaces an earlier one. On a JSONException it returns the
     * entries parsed before the bad element, or an empty set if the text was not an array.
     */
    static EventParams fromJson(String json) {
        EventParams result = new EventParams();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int type;
                String typeName = object.getString("type");
                if ("string".equals(typeName)) {
                    type = 2;
                } else if ("int".equals(typeName)) {
                    type = 1;
                } else if ("double".equals(typeName)) {
                    type = 3;
                } else if ("dateTime".equals(typeName)) {
                    type = 4;
                } else {
                    type = 2;
                }

                String name = object.getString("name");

                EventParam param;
                if (type == 4) {
                    long value = object.getLong("value");
                    param = new EventParam(type, name, value);
                } else {
                    String value = object.getString("value");
                    param = new EventParam(type, name, value);
                }
                result.params.put(param.name, param);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * The size check runs before any lookup by name. Once 25 entries exist, even a value for a
     * name already present is rejected, so an existing value cannot be replaced.
     */
    public final EventParams putInt(String name, int value) {
        if (params.size() >= 25) {
            Logger.infoLogger.warning("EventParams");
            return this;
        }

        if (!ParamNameValidator.isValidName(name)) {
            Logger.infoLogger.warning("EventParams");
            return this;
        }
        // The int is stored as its decimal string, and toJson writes it out as the "value" field.
        EventParam param = new EventParam(1, name, String.valueOf(value));
        params.put(param.name, param);
        return this;
    }

    public final EventParams putString(String name, String value) {
        if (params.size() >= 25) {
            Logger.infoLogger.warning("EventParams");
            return this;
        }

        if (!ParamNameValidator.isValidName(name)) {
            Logger.infoLogger.warning("EventParams");
            return this;
        }
        // A value longer than 128 characters is rejected, not cut short. A value of exactly 128
        // characters is accepted.
        if (value.length() > 128) {
            Logger.infoLogger.warning("EventParams");
            return this;
        }
        EventParam param = new EventParam(2, name, value);
        params.put(param.name, param);
        return this;
    }

    /**
     * The order follows the HashMap's iteration, so the array order is not tied to insertion
     * order.
     */
    final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (EventParam param : params.values()) {
            array.put(param.toJson());
        }
        return array;
    }
}
