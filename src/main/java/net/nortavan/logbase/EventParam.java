/*
 * One typed event parameter that serializes to a JSON object with "name", "type" and "value"
 * fields.
 */
package net.nortavan.logbase;

import org.json.JSONException;
import org.json.JSONObject;

final class EventParam {
    String name;
    /**
     * Used only by type 4, where it holds the dateTime value as a long.
     */
    private long dateValue;

    private String value;
    // 1: int, 2: string, 3: double, 4: dateTime
    private int type;

    /**
     * Constructor for dateTime parameters: value is set to "" and dateValue carries the data.
     */
    EventParam(int type, String name, long dateValue) {
        this.type = type;
        this.name = name;
        this.value = "";
        this.dateValue = dateValue;
    }

    EventParam(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.dateValue = 0;
    }

    /**
     * Maps the numeric type to its JSON type name. For a type outside 1 to 4, only "name" is
     * written. If a JSONException is thrown, the object is returned with whatever fields were put
     * before it.
     */
    final JSONObject toJson() {
        JSONObject param = new JSONObject();

        try {
            String paramValue;
            param.put("name", name);
            switch (type) {
                case 1:
                    param.put("type", "int");
                    paramValue = value;
                    param.put("value", paramValue);
                    break;
                case 3:
                    param.put("type", "double");
                    paramValue = value;
                    // A double value of 128 characters or more is cut to its first 128 characters,
                    // so a 200-character value becomes 128 characters long.
                    if (paramValue.length() >= 128) {
                        paramValue = paramValue.substring(0, 128);
                    }
                    param.put("value", paramValue);
                    break;
                case 2:
                    param.put("type", "string");
                    paramValue = value;
                    param.put("value", paramValue);
                    break;
                case 4:
                    param.put("type", "dateTime");
                    param.put("value", dateValue);
                    break;
            }
        } catch (JSONException e) {
            // NOP
        }

        return param;
    }
}
