/*
 * Converts a TimeSlot to and from a JSON object with "start" and "end" string members. Unlike the
 * Long-based DateRange adapter, writing emits both keys on every call and hands any null to the
 * String adapter. Reading fills the members it recognises in any order, skips the rest, and
 * returns a TimeSlotValue with missing members left null.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class DateTimeSlotBase extends AutoValue_TimeSlot {

    DateTimeSlotBase(String start, String end) {
        super(start, end);
    }

    public static final class DateTimeSlotBaseTypeAdapter extends TypeAdapter<TimeSlot> {
        private final TypeAdapter<String> startAdapter;
        private final TypeAdapter<String> endAdapter;

        /**
         * The adapters come from the Gson passed in and stay fixed for the life of this instance.
         */
        public DateTimeSlotBaseTypeAdapter(Gson gson) {
            this.startAdapter = gson.getAdapter(String.class);
            this.endAdapter = gson.getAdapter(String.class);
        }

        @Override
        public final void write(JsonWriter jsonWriter, TimeSlot object) throws IOException {
            jsonWriter.beginObject();
            // The output order is start then end, but read does not depend on any order.
            jsonWriter.name("start");
            this.startAdapter.write(jsonWriter, object.getStart());
            jsonWriter.name("end");
            this.endAdapter.write(jsonWriter, object.getEnd());
            jsonWriter.endObject();
        }

        @Override
        public final TimeSlot read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String start = null;
            String end = null;
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // 65535 marks no known key; "start" maps to index 0 and "end" to 1, matching the
                // order in which they are passed to TimeSlotValue.
                char fieldIndex = 65535;
                switch (nextName.hashCode()) {
                    case 100571:
                        if (nextName.equals("end")) {
                            fieldIndex = 1;
                            break;
                        }
                        break;
                    case 109757538:
                        if (nextName.equals("start")) {
                            fieldIndex = 0;
                            break;
                        }
                        break;
                }
                switch (fieldIndex) {
                    case 0:
                        start = this.startAdapter.read(jsonReader);
                        break;
                    case 1:
                        end = this.endAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
            // An object holding only {"start":"x"} gives TimeSlotValue("x", null); the strings are
            // passed on as read, without parsing.
            return new TimeSlotValue(start, end);
        }
    }
}
