/*
 * Converts a PopUpItem, an entry with a user parameter and an optional link, image, label and
 * sub-text, to and from a JSON object. Writing always emits "tappedUserParam" and adds each of the
 * other four members only when it is non-null, taking "tappedUrl" from getLink. Reading accepts
 * members in any order through an exact string switch, skips unknown and null ones, and returns a
 * PopUpTemplate with missing members left null.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class TapActionBase extends AutoValue_Item {

    TapActionBase(String tappedUserParam, String tappedUrl, String image, DecoratedString label, DecoratedString subText) {
        super(tappedUserParam, tappedUrl, image, label, subText);
    }

    public static final class TapActionBaseTypeAdapter extends TypeAdapter<PopUpItem> {
        private final TypeAdapter<String> tappedUserParamAdapter;
        private final TypeAdapter<String> tappedUrlAdapter;
        private final TypeAdapter<String> imageAdapter;
        private final TypeAdapter<DecoratedString> labelAdapter;
        private final TypeAdapter<DecoratedString> subTextAdapter;

        /**
         * Label and sub-text share the DecoratedString adapter Gson resolves; the three string
         * members use its String adapter.
         */
        public TapActionBaseTypeAdapter(Gson gson) {
            this.tappedUserParamAdapter = gson.getAdapter(String.class);
            this.tappedUrlAdapter = gson.getAdapter(String.class);
            this.imageAdapter = gson.getAdapter(String.class);
            this.labelAdapter = gson.getAdapter(DecoratedString.class);
            this.subTextAdapter = gson.getAdapter(DecoratedString.class);
        }

        @Override
        public final void write(JsonWriter jsonWriter, PopUpItem object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("tappedUserParam");
            // tappedUserParam has no null guard, so a null is handed to the String adapter rather
            // than skipped like the optional members.
            this.tappedUserParamAdapter.write(jsonWriter, object.getTappedUserParam());
            // For an item with tappedUserParam "p" and only a label set, the output holds
            // "tappedUserParam" and "label" and no other keys.
            if (object.getLink() != null) {
                jsonWriter.name("tappedUrl");
                this.tappedUrlAdapter.write(jsonWriter, object.getLink());
            }
            if (object.getImage() != null) {
                jsonWriter.name("image");
                this.imageAdapter.write(jsonWriter, object.getImage());
            }
            if (object.getLabel() != null) {
                jsonWriter.name("label");
                this.labelAdapter.write(jsonWriter, object.getLabel());
            }
            if (object.getSubText() != null) {
                jsonWriter.name("subText");
                this.subTextAdapter.write(jsonWriter, object.getSubText());
            }
            jsonWriter.endObject();
        }

        @Override
        public final PopUpItem read(JsonReader jsonReader) throws IOException {
            // All five locals start null and nothing requires tappedUserParam, so an object
            // without it still produces a PopUpTemplate.
            DecoratedString label = null;
            jsonReader.beginObject();
            String tappedUserParam = null;
            String tappedUrl = null;
            String image = null;
            DecoratedString subText = null;
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // Key matching is exact and case-sensitive; any other key is skipped together with
                // its whole value.
                switch (nextName) {
                    case "tappedUserParam":
                        tappedUserParam = this.tappedUserParamAdapter.read(jsonReader);
                        break;
                    case "tappedUrl":
                        tappedUrl = this.tappedUrlAdapter.read(jsonReader);
                        break;
                    case "image":
                        image = this.imageAdapter.read(jsonReader);
                        break;
                    case "label":
                        // "label" and "subText" are nested objects read through the DecoratedString
                        // adapter, so an error inside them aborts this read too.
                        label = this.labelAdapter.read(jsonReader);
                        break;
                    case "subText":
                        subText = this.subTextAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            // endObject has to run after the loop so the closing brace is consumed and an
            // enclosing reader can move on to its next value.
            jsonReader.endObject();
            // The argument order mirrors the order the keys are written in, with tappedUrl in
            // second position.
            return new PopUpTemplate(tappedUserParam, tappedUrl, image, label, subText);
        }
    }
}
