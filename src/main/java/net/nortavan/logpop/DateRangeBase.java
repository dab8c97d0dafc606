/*
 * Converts a DateRange to and from a JSON object whose optional "start" and "end" members hold
 * Long values. Writing omits either member when its value is null, and reading treats an absent or
 * null member the same way, so a range with both ends null round-trips as {}. Reading accepts
 * members in any order, ignores unknown ones and returns a TimeRange built from the two values.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class DateRangeBase extends AutoValue_Period {

    DateRangeBase(Long start, Long end) {
        super(start, end);
    }

    public static final class DateRangeBaseTypeAdapter extends TypeAdapter<DateRange> {
        private final TypeAdapter<Long> startAdapter;
        private final TypeAdapter<Long> endAdapter;

        /**
         * Both members use the Long adapter Gson resolves, looked up once per adapter instance.
         */
        public DateRangeBaseTypeAdapter(Gson gson) {
            this.startAdapter = gson.getAdapter(Long.class);
            this.endAdapter = gson.getAdapter(Long.class);
        }

        @Override
        public final void write(JsonWriter jsonWriter, DateRange object) throws IOException {
            jsonWriter.beginObject();
            // The null checks keep an open-ended range short: start 5 with no end writes
            // {"start":5}.
            if (object.getStart() != null) {
                jsonWriter.name("start");
                this.startAdapter.write(jsonWriter, object.getStart());
            }
            if (object.getEnd() != null) {
                jsonWriter.name("end");
                this.endAdapter.write(jsonWriter, object.getEnd());
            }
            jsonWriter.endObject();
        }

        @Override
        public final DateRange read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            Long start = null;
            Long end = null;
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // The hash switch only narrows the candidates; the equals check confirms the key,
                // and the 65535 marker sends anything else, such as "End" or "begin", to
                // skipValue.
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
            // endObject consumes the closing brace so the reader is left after this object for
            // whatever encloses it.
            jsonReader.endObject();
            return new TimeRange(start, end);
        }
    }
}
