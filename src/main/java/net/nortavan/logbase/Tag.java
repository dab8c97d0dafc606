/*
 * Holds one tag name with either a string or a date value and renders it as JSON for upload.
 */
package net.nortavan.logbase;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * タグを表す
 */
final class Tag {
    // フィールド
    final String name;
    private final String stringValue;
    private final Date dateValue;

    /**
     * タグを構築する。
     *
     * @param name  タグの名前
     * @param value タグの値
     */
    // コンストラクタ
    Tag(final String name, final String value) {
        this.name = name;
        this.stringValue = value;
        // Each constructor sets only one value field, and toJson uses that to choose the format.
        this.dateValue = null;
    }

    /**
     * タグを構築する。
     *
     * @param name  タグの名前
     * @param value タグの値
     */
    Tag(final String name, final Date value) {
        this.name = name;
        this.stringValue = null;
        this.dateValue = value;
    }

    /**
     * {@link JSONObject}に変換する
     *
     * @return JSON
     */
    final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            if (stringValue != null) {
                json.put("value", stringValue);
            } else if (dateValue != null) {
                JSONObject date = new JSONObject();
                // Dates become a nested object, e.g. name x with value {dateTime: 1000} for a date
                // one second after the epoch.
                date.put("dateTime", dateValue.getTime());
                json.put("value", date);
            }
        } catch (JSONException e) {
        }

        // When both values are null, only the name is written.
        return json;
    }
}
