/*
 * Converts a RuleSchedule to and from a JSON object with a nested date range, an integer day value
 * and an optional list of time slots. The range and the slots go through the adapters Gson
 * resolves for DateRange and List<TimeSlot>, so their member layout is set by those adapters.
 * Writing always emits "period" and "dayOfWeeks" and omits "timeSlots" when null; reading fills
 * the members it recognises and returns a TriggerRule.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class TimeScheduleBase extends AutoValue_NotifyTiming {

    TimeScheduleBase(DateRange period, int dayOfWeeks, List<TimeSlot> timeSlots) {
        super(period, dayOfWeeks, timeSlots);
    }

    public static final class TimeScheduleBaseTypeAdapter extends TypeAdapter<RuleSchedule> {
        private final TypeAdapter<DateRange> periodAdapter;
        private final TypeAdapter<Integer> dayOfWeeksAdapter;
        private final TypeAdapter<List<TimeSlot>> timeSlotsAdapter;

        public TimeScheduleBaseTypeAdapter(Gson gson) {
            this.periodAdapter = gson.getAdapter(DateRange.class);
            this.dayOfWeeksAdapter = gson.getAdapter(Integer.class);
            // The TypeToken keeps TimeSlot as the element type, so each array entry is read and
            // written as a TimeSlot.
            this.timeSlotsAdapter = gson.getAdapter(new TypeToken<List<TimeSlot>>() {
            });
        }

        @Override
        public final void write(JsonWriter jsonWriter, RuleSchedule object) throws IOException {
            jsonWriter.beginObject();
            // period is written without a null check; a null range is passed on to the DateRange
            // adapter.
            jsonWriter.name("period");
            this.periodAdapter.write(jsonWriter, object.getDateRange());
            jsonWriter.name("dayOfWeeks");
            // The value from getDaysMask goes out under the key "dayOfWeeks" unchanged; no bits
            // are checked or normalised here.
            this.dayOfWeeksAdapter.write(jsonWriter, (object.getDaysMask()));
            if (object.getTimeRanges() != null) {
                jsonWriter.name("timeSlots");
                this.timeSlotsAdapter.write(jsonWriter, object.getTimeRanges());
            }
            jsonWriter.endObject();
        }

        @Override
        public final RuleSchedule read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            DateRange period = null;
            // dayOfWeeks defaults to 0 and timeSlots to null, so {} reads as TriggerRule(null, 0,
            // null).
            int dayOfWeeks = 0;
            List<TimeSlot> timeSlots = null;
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // Each hash case is confirmed with equals before an index is set; 65535 means no
                // match and leads to skipValue.
                char fieldIndex = 65535;
                switch (nextName.hashCode()) {
                    case -1172276180:
                        if (nextName.equals("dayOfWeeks")) {
                            fieldIndex = 1;
                            break;
                        }
                        break;
                    case -991726143:
                        if (nextName.equals("period")) {
                            fieldIndex = 0;
                            break;
                        }
                        break;
                    case 25348968:
                        if (nextName.equals("timeSlots")) {
                            fieldIndex = 2;
                            break;
                        }
                        break;
                }
                switch (fieldIndex) {
                    case 0:
                        period = this.periodAdapter.read(jsonReader);
                        break;
                    case 1:
                        // intValue cannot receive a JSON null, since those are skipped before the
                        // switch.
                        dayOfWeeks = this.dayOfWeeksAdapter.read(jsonReader).intValue();
                        break;
                    case 2:
                        timeSlots = this.timeSlotsAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
            return new TriggerRule(period, dayOfWeeks, timeSlots);
        }
    }
}
