/*
 * Serializes a DecoratedString as a two-key JSON object and rebuilds one from such an object.
 * Writing takes the text and color from the value and emits both keys in a fixed order, with no
 * null check on either. Reading walks the object's members in any order, dispatches each known key
 * to the adapter resolved in the constructor, skips unknown keys, and builds an ActionParams from
 * whatever was found.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Its nested adapter maps DecoratedString values to and from a JSON object with the keys "string" and
 * "colorWithAlpha".
 */
abstract class ColorTextBase extends AutoValue_DecoratedString {

    /**
     * Passes both values straight to the superclass constructor; no check is made here.
     */
    ColorTextBase(String text, ColorWithAlpha colorWithAlpha) {
        super(text, colorWithAlpha);
    }

    public static final class ColorTextBaseTypeAdapter extends TypeAdapter<DecoratedString> {
        private final TypeAdapter<String> stringAdapter;
        private final TypeAdapter<ColorWithAlpha> colorAdapter;

        /**
         * Both field adapters are looked up once from the given Gson and reused for every write
         * and read, so that Gson decides how String and ColorWithAlpha values are encoded.
         */
        public ColorTextBaseTypeAdapter(Gson gson) {
            this.stringAdapter = gson.getAdapter(String.class);
            this.colorAdapter = gson.getAdapter(ColorWithAlpha.class);
        }

        @Override
        public final void write(JsonWriter jsonWriter, DecoratedString object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("string");
            this.stringAdapter.write(jsonWriter, object.getText());
            jsonWriter.name("colorWithAlpha");
            this.colorAdapter.write(jsonWriter, object.getColor());
            jsonWriter.endObject();
        }

        @Override
        public final DecoratedString read(JsonReader jsonReader) throws IOException {
            ColorWithAlpha color = null;
            jsonReader.beginObject();
            String text = null;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // 65535 is not a case of the dispatch switch below, so it marks an unknown key: a
                // name whose hash matches no case, or matches one but fails the equals check, ends
                // in skipValue.
                char fieldIndex = 65535;
                switch (name.hashCode()) {
                    case -891985903:
                        if (name.equals("string")) {
                            fieldIndex = 0;
                            break;
                        }
                        break;
                    case 110308373:
                        if (name.equals("colorWithAlpha")) {
                            fieldIndex = 1;
                            break;
                        }
                        break;
                }
                switch (fieldIndex) {
                    case 0:
                        text = this.stringAdapter.read(jsonReader);
                        break;
                    case 1:
                        color = this.colorAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
            // Absent keys leave text or color null, so an empty object {} yields
            // ActionParams(null, null); a repeated key keeps its last value.
            return new ActionParams(text, color);
        }
    }
}
