/*
 * Reads and writes the JSON object that wraps the message rule list under the key messageRules.
 * The list itself is handled by Gson's adapter for the element list.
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

final class MessageRulesResponse extends MessageRulesResponseBase {
    MessageRulesResponse(List<MessageRule> rules) {
        super(rules);
    }

    public static final class MessageRulesAdapter extends TypeAdapter<MessageRules> {
        private final TypeAdapter<List<MessageRule>> rulesAdapter;

        public MessageRulesAdapter(Gson gson) {
            // The list adapter is looked up once per MessageRulesAdapter and reused for every read
            // and write.
            this.rulesAdapter = gson.getAdapter(new TypeToken<List<MessageRule>>() {});
        }

        @Override
        public MessageRules read(JsonReader in) throws IOException {
            in.beginObject();
            // Defaults to an empty unmodifiable list, so an object without messageRules, or with
            // it set to null, yields no rules rather than null.
            List<MessageRule> rules = Collections.emptyList();
            while (in.hasNext()) {
                String name = in.nextName();
                if (in.peek() != JsonToken.NULL) {
                    // Any other key is skipped; if messageRules appears twice, the later value
                    // wins.
                    switch (name) {
                        case "messageRules":
                            rules = rulesAdapter.read(in);
                            break;
                        default:
                            in.skipValue();
                            break;
                    }
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            return new MessageRulesResponse(rules);
        }

        @Override
        public void write(JsonWriter out, MessageRules value) throws IOException {
            // Always writes the messageRules key, even when the list is empty.
            out.beginObject();
            out.name("messageRules");
            rulesAdapter.write(out, value.getRules());
            out.endObject();
        }
    }
}
