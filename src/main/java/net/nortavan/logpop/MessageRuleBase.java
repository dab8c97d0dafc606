/*
 * Maps a MessageRule to a seven-member JSON object and back. Writing reads each property through
 * its getter and emits every key, and some JSON names differ from the getters: getSchedule goes
 * under "notifyTiming", getEventName under "triggerId", getVariations under "displayVariations".
 * Schedule, frequency and variation values are delegated to the adapters Gson resolves for those
 * types, so their layout is decided by that Gson setup. Reading uses an exact string switch,
 * starts from defaults, overwrites them member by member and returns a PopUpConfig.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

abstract class MessageRuleBase extends AutoValue_MessageRule {

    MessageRuleBase(String ruleId, RuleSchedule notifyTiming, String triggerId, Frequency frequency, List<MessageVariation> displayVariations, boolean fixedVariation, int priority) {
        super(ruleId, notifyTiming, triggerId, frequency, displayVariations, fixedVariation, priority);
    }

    public static final class MessageRuleBaseTypeAdapter extends TypeAdapter<MessageRule> {
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<RuleSchedule> notifyTimingAdapter;
        private final TypeAdapter<String> triggerIdAdapter;
        private final TypeAdapter<Frequency> frequencyAdapter;
        private final TypeAdapter<List<MessageVariation>> displayVariationsAdapter;
        private final TypeAdapter<Boolean> fixedVariationAdapter;
        private final TypeAdapter<Integer> priorityAdapter;

        public MessageRuleBaseTypeAdapter(Gson gson) {
            this.idAdapter = gson.getAdapter(String.class);
            this.notifyTimingAdapter = gson.getAdapter(RuleSchedule.class);
            this.triggerIdAdapter = gson.getAdapter(String.class);
            this.frequencyAdapter = gson.getAdapter(Frequency.class);
            // The anonymous TypeToken carries MessageVariation as the element type, so each array
            // entry is read and written as a MessageVariation.
            this.displayVariationsAdapter = gson.getAdapter(new TypeToken<List<MessageVariation>>() {
            });
            this.fixedVariationAdapter = gson.getAdapter(Boolean.class);
            this.priorityAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public final void write(JsonWriter jsonWriter, MessageRule object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            this.idAdapter.write(jsonWriter, object.getRuleId());
            jsonWriter.name("notifyTiming");
            this.notifyTimingAdapter.write(jsonWriter, object.getSchedule());
            jsonWriter.name("triggerId");
            this.triggerIdAdapter.write(jsonWriter, object.getEventName());
            jsonWriter.name("frequency");
            this.frequencyAdapter.write(jsonWriter, object.getFrequency());
            jsonWriter.name("displayVariations");
            this.displayVariationsAdapter.write(jsonWriter, object.getVariations());
            jsonWriter.name("fixedVariation");
            this.fixedVariationAdapter.write(jsonWriter, object.isFixedVariation());
            jsonWriter.name("priority");
            // The priority is written on every call, with no guard, just like fixedVariation above
            // it.
            this.priorityAdapter.write(jsonWriter, (object.getPriority()));
            jsonWriter.endObject();
        }

        @Override
        public final PopUpConfig read(JsonReader jsonReader) throws IOException {
            // Defaults when a member is absent: an empty variations list rather than null, false
            // for fixedVariation and 0 for priority, while the other four stay null; so {} reads
            // as a rule with no variations and priority 0.
            List<MessageVariation> variations = Collections.emptyList();
            String ruleId = null;
            RuleSchedule timing = null;
            String eventName = null;
            Frequency frequency = null;
            boolean fixedVariation = false;
            int priority = 0;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // Duplicate keys are not rejected: for {"priority":1,"priority":5} the second
                // assignment wins and priority ends as 5.
                switch (nextName) {
                    case "id":
                        ruleId = this.idAdapter.read(jsonReader);
                        break;
                    case "notifyTiming":
                        timing = this.notifyTimingAdapter.read(jsonReader);
                        break;
                    case "triggerId":
                        eventName = this.triggerIdAdapter.read(jsonReader);
                        break;
                    case "frequency":
                        frequency = this.frequencyAdapter.read(jsonReader);
                        break;
                    case "displayVariations":
                        variations = this.displayVariationsAdapter.read(jsonReader);
                        break;
                    case "fixedVariation":
                        // booleanValue and intValue only run on non-null tokens because of the
                        // null check above; without it a JSON null here would throw
                        // NullPointerException.
                        fixedVariation = this.fixedVariationAdapter.read(jsonReader).booleanValue();
                        break;
                    case "priority":
                        priority = this.priorityAdapter.read(jsonReader).intValue();
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
            // read is declared to return PopUpConfig, which the language accepts as an override
            // only because PopUpConfig is a MessageRule.
            return new PopUpConfig(ruleId, timing, eventName, frequency, variations, fixedVariation, priority);
        }
    }
}
