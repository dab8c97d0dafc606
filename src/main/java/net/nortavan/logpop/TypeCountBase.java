/*
 * Converts a Frequency, a type string with an optional count, to and from JSON. Writing emits the
 * type on every call and the count only when getN returns non-null; reading leaves the count null
 * when it is missing or null, so {"type":"x"} and {"type":"x","n":null} both give
 * FrequencyValue("x", null).
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class TypeCountBase extends AutoValue_Frequency {

    /**
     * The count is a boxed Integer, which is what lets it be absent.
     */
    TypeCountBase(String type, Integer count) {
        super(type, count);
    }

    /**
     * Maps Frequency to a JSON object with "type" and an optional count stored under the
     * one-letter key "n".
     */
    public static final class TypeCountBaseTypeAdapter extends TypeAdapter<Frequency> {
        private final TypeAdapter<String> typeAdapter;
        private final TypeAdapter<Integer> countAdapter;

        public TypeCountBaseTypeAdapter(Gson gson) {
            this.typeAdapter = gson.getAdapter(String.class);
            this.countAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public final void write(JsonWriter jsonWriter, Frequency object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("type");
            this.typeAdapter.write(jsonWriter, object.getType());
            // With type "x" and count 3 the output is {"type":"x","n":3}; with a null count the
            // "n" key is left out entirely.
            if (object.getN() != null) {
                jsonWriter.name("n");
                this.countAdapter.write(jsonWriter, object.getN());
            }
            jsonWriter.endObject();
        }

        @Override
        public final Frequency read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String type = null;
            Integer count = null;
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // For the key "n" the hash case sets index 1 after the equals check and "type"
                // sets 0; any other key, such as "count", keeps 65535 and is skipped.
                char fieldIndex = 65535;
                switch (nextName.hashCode()) {
                    case 110:
                        if (nextName.equals("n")) {
                            fieldIndex = 1;
                            break;
                        }
                        break;
                    case 3575610:
                        if (nextName.equals("type")) {
                            fieldIndex = 0;
                            break;
                        }
                        break;
                }
                switch (fieldIndex) {
                    case 0:
                        type = this.typeAdapter.read(jsonReader);
                        break;
                    case 1:
                        // The Integer is stored as read, with no range check, so a zero or
                        // negative count passes through unchanged.
                        count = this.countAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
            return new FrequencyValue(type, count);
        }
    }
}
