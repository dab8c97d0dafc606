/*
 * Converts a MessageVariation to and from a JSON object with an id, a name, an optional nested
 * display and a ratio. Writing takes the ratio from getWeight and the display from getDisplay,
 * leaving out "popUpDisplay" when it is null. Reading matches keys through a hash switch confirmed
 * by equals, unboxes the two numeric members into ints that default to 0, and returns a
 * PopUpParams.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class PopUpVariationBase extends AutoValue_DisplayVariation {

    PopUpVariationBase(int variationId, String name, PopUpDisplay popUpDisplay, int ratio) {
        super(variationId, name, popUpDisplay, ratio);
    }

    public static final class PopUpVariationBaseTypeAdapter extends TypeAdapter<MessageVariation> {
        private final TypeAdapter<Integer> variationIdAdapter;
        private final TypeAdapter<String> nameAdapter;
        private final TypeAdapter<PopUpDisplay> popUpDisplayAdapter;
        private final TypeAdapter<Integer> ratioAdapter;

        public PopUpVariationBaseTypeAdapter(Gson gson) {
            this.variationIdAdapter = gson.getAdapter(Integer.class);
            this.nameAdapter = gson.getAdapter(String.class);
            // The nested display is delegated to whatever adapter Gson holds for PopUpDisplay, so
            // its JSON layout is set there.
            this.popUpDisplayAdapter = gson.getAdapter(PopUpDisplay.class);
            this.ratioAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public final void write(JsonWriter jsonWriter, MessageVariation object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("variationId");
            // variationId and the weight are written on every call; only the display has a null
            // guard.
            this.variationIdAdapter.write(jsonWriter, (object.getVariationId()));
            jsonWriter.name("name");
            this.nameAdapter.write(jsonWriter, object.getName());
            if (object.getDisplay() != null) {
                jsonWriter.name("popUpDisplay");
                this.popUpDisplayAdapter.write(jsonWriter, object.getDisplay());
            }
            jsonWriter.name("ratio");
            this.ratioAdapter.write(jsonWriter, (object.getWeight()));
            jsonWriter.endObject();
        }

        @Override
        public final MessageVariation read(JsonReader jsonReader) throws IOException {
            PopUpDisplay popUpDisplay = null;
            jsonReader.beginObject();
            int variationId = 0;
            String name = null;
            // variationId and ratio are ints, so a variation read without them gets 0 for both:
            // {"name":"a"} gives id 0 and ratio 0.
            int ratio = 0;
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // fieldIndex follows the PopUpParams argument order (0 id, 1 name, 2 display, 3
                // ratio), not the order of the hash cases; for the key "ratio" the matching case
                // sets 3 and the second switch fills ratio.
                char fieldIndex = 65535;
                switch (nextName.hashCode()) {
                    case -1438813554:
                        if (nextName.equals("variationId")) {
                            fieldIndex = 0;
                            break;
                        }
                        break;
                    case 3373707:
                        if (nextName.equals("name")) {
                            fieldIndex = 1;
                            break;
                        }
                        break;
                    case 108285963:
                        if (nextName.equals("ratio")) {
                            fieldIndex = 3;
                            break;
                        }
                        break;
                    case 1092453974:
                        if (nextName.equals("popUpDisplay")) {
                            fieldIndex = 2;
                            break;
                        }
                        break;
                }
                switch (fieldIndex) {
                    case 0:
                        // intValue cannot receive a JSON null here because explicit nulls were
                        // skipped above; a non-numeric value still makes the Integer adapter
                        // throw.
                        variationId = this.variationIdAdapter.read(jsonReader).intValue();
                        break;
                    case 1:
                        name = this.nameAdapter.read(jsonReader);
                        break;
                    case 2:
                        popUpDisplay = this.popUpDisplayAdapter.read(jsonReader);
                        break;
                    case 3:
                        ratio = this.ratioAdapter.read(jsonReader).intValue();
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
            return new PopUpParams(variationId, name, popUpDisplay, ratio);
        }
    }
}
