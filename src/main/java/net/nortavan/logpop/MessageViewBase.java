/*
 * Serializes a PopUpDisplay, a seventeen-member view description, to a JSON object and reads it
 * back into a PopUpMessage. Writing always emits "type", "displayedUserParam" and
 * "showCloseButton" and emits each of the other fourteen members only when its getter returns
 * non-null, so null styling values produce no key. Title, body, description and the button and
 * item lists are handed to the adapters Gson resolves for their types, so those nested values
 * follow their own adapters. Reading accepts members in any order, keeps the last of duplicate
 * keys, skips unknown ones and leaves every missing member null.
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

/**
 * Only forwards its seventeen constructor arguments to the superclass; the JSON handling lives in
 * the nested adapter.
 */
abstract class MessageViewBase extends AutoValue_PopUpDisplay {

    /**
     * read passes its locals to PopUpMessage in this same parameter order, so a new member has to
     * be added here, in both adapter methods and in that call together.
     */
    MessageViewBase(String type, String displayedUserParam, DecoratedString title, String image, Integer ratio, List<PopUpButtonData> buttons, String backgroundColor, String titleColor, DecoratedString body, String titleBackgroundColor, DecoratedString description, String descriptionBackgroundColor, String itemBackgroundColor, List<PopUpItem> items, String itemLayout, String separatorColor, Boolean showCloseButton) {
        super(type, displayedUserParam, title, image, ratio, buttons, backgroundColor, titleColor, body, titleBackgroundColor, description, descriptionBackgroundColor, itemBackgroundColor, items, itemLayout, separatorColor, showCloseButton);
    }

    /**
     * Holds no state besides the final adapters set in its constructor, so one instance serves any
     * number of reads and writes.
     */
    public static final class MessageViewBaseTypeAdapter extends TypeAdapter<PopUpDisplay> {
        private final TypeAdapter<String> typeAdapter;
        private final TypeAdapter<String> displayedUserParamAdapter;
        private final TypeAdapter<DecoratedString> titleAdapter;
        private final TypeAdapter<String> imageAdapter;
        private final TypeAdapter<Integer> ratioAdapter;
        private final TypeAdapter<List<PopUpButtonData>> buttonsAdapter;
        private final TypeAdapter<String> backgroundColorAdapter;
        private final TypeAdapter<String> titleColorAdapter;
        private final TypeAdapter<DecoratedString> bodyAdapter;
        private final TypeAdapter<String> titleBackgroundColorAdapter;
        private final TypeAdapter<DecoratedString> descriptionAdapter;
        private final TypeAdapter<String> descriptionBackgroundColorAdapter;
        private final TypeAdapter<String> itemBackgroundColorAdapter;
        private final TypeAdapter<List<PopUpItem>> itemsAdapter;
        private final TypeAdapter<String> itemLayoutAdapter;
        private final TypeAdapter<String> separatorColorAdapter;
        private final TypeAdapter<Boolean> showCloseButtonAdapter;

        /**
         * Adapters are resolved once per instance and reused by every read and write. DecoratedString
         * fields delegate to whatever adapter Gson holds for that type.
         */
        public MessageViewBaseTypeAdapter(Gson gson) {
            this.typeAdapter = gson.getAdapter(String.class);
            this.displayedUserParamAdapter = gson.getAdapter(String.class);
            this.titleAdapter = gson.getAdapter(DecoratedString.class);
            this.imageAdapter = gson.getAdapter(String.class);
            // ratio is a boxed Integer, so unlike the int ratio of a variation it can be null and
            // is then left out on write.
            this.ratioAdapter = gson.getAdapter(Integer.class);
            // The anonymous TypeToken subclasses keep the list element types PopUpButtonData and
            // PopUpItem, which a plain List.class would lose.
            this.buttonsAdapter = gson.getAdapter(new TypeToken<List<PopUpButtonData>>() {
            });
            this.backgroundColorAdapter = gson.getAdapter(String.class);
            this.titleColorAdapter = gson.getAdapter(String.class);
            this.bodyAdapter = gson.getAdapter(DecoratedString.class);
            this.titleBackgroundColorAdapter = gson.getAdapter(String.class);
            this.descriptionAdapter = gson.getAdapter(DecoratedString.class);
            this.descriptionBackgroundColorAdapter = gson.getAdapter(String.class);
            this.itemBackgroundColorAdapter = gson.getAdapter(String.class);
            this.itemsAdapter = gson.getAdapter(new TypeToken<List<PopUpItem>>() {
            });
            this.itemLayoutAdapter = gson.getAdapter(String.class);
            this.separatorColorAdapter = gson.getAdapter(String.class);
            this.showCloseButtonAdapter = gson.getAdapter(Boolean.class);
        }

        @Override
        public final void write(JsonWriter jsonWriter, PopUpDisplay object) throws IOException {
            // type and displayedUserParam have no null guard, so a null in either is handed to the
            // String adapter instead of being skipped.
            jsonWriter.beginObject();
            jsonWriter.name("type");
            this.typeAdapter.write(jsonWriter, object.getType());
            jsonWriter.name("displayedUserParam");
            this.displayedUserParamAdapter.write(jsonWriter, object.getDisplayedUserParam());
            // Each guarded block writes a name only together with its value; a display with only
            // type, displayedUserParam and image set, and isDismissable true, yields those three
            // keys plus "showCloseButton":true.
            if (object.getTitle() != null) {
                jsonWriter.name("title");
                this.titleAdapter.write(jsonWriter, object.getTitle());
            }
            if (object.getImage() != null) {
                jsonWriter.name("image");
                this.imageAdapter.write(jsonWriter, object.getImage());
            }
            if (object.getRatio() != null) {
                jsonWriter.name("ratio");
                this.ratioAdapter.write(jsonWriter, object.getRatio());
            }
            if (object.getButtons() != null) {
                jsonWriter.name("buttons");
                this.buttonsAdapter.write(jsonWriter, object.getButtons());
            }
            if (object.getBackgroundColor() != null) {
                jsonWriter.name("backgroundColor");
                this.backgroundColorAdapter.write(jsonWriter, object.getBackgroundColor());
            }
            if (object.getTitleColor() != null) {
                jsonWriter.name("titleColor");
                this.titleColorAdapter.write(jsonWriter, object.getTitleColor());
            }
            if (object.getBody() != null) {
                jsonWriter.name("body");
                this.bodyAdapter.write(jsonWriter, object.getBody());
            }
            if (object.getTitleBackgroundColor() != null) {
                jsonWriter.name("titleBackgroundColor");
                this.titleBackgroundColorAdapter.write(jsonWriter, object.getTitleBackgroundColor());
            }
            if (object.getDescription() != null) {
                jsonWriter.name("description");
                this.descriptionAdapter.write(jsonWriter, object.getDescription());
            }
            if (object.getDescriptionBackgroundColor() != null) {
                jsonWriter.name("descriptionBackgroundColor");
                this.descriptionBackgroundColorAdapter.write(jsonWriter, object.getDescriptionBackgroundColor());
            }
            if (object.getItemBackgroundColor() != null) {
                jsonWriter.name("itemBackgroundColor");
                this.itemBackgroundColorAdapter.write(jsonWriter, object.getItemBackgroundColor());
            }
            if (object.getItems() != null) {
                jsonWriter.name("items");
                this.itemsAdapter.write(jsonWriter, object.getItems());
            }
            if (object.getItemLayout() != null) {
                jsonWriter.name("itemLayout");
                this.itemLayoutAdapter.write(jsonWriter, object.getItemLayout());
            }
            // The JSON key is "separatorColor" but the value comes from getBorderColor, and read
            // stores it back into the separatorColor argument.
            if (object.getBorderColor() != null) {
                jsonWriter.name("separatorColor");
                this.separatorColorAdapter.write(jsonWriter, object.getBorderColor());
            }
            // showCloseButton is written on every call from isDismissable, with no null check.
            jsonWriter.name("showCloseButton");
            this.showCloseButtonAdapter.write(jsonWriter, object.isDismissable());
            jsonWriter.endObject();
        }

        @Override
        public final PopUpDisplay read(JsonReader jsonReader) throws IOException {
            // Every local starts null, including the Boolean showCloseButton and both lists, so an
            // absent member reaches PopUpMessage as null rather than as false or an empty list.
            String type = null;
            jsonReader.beginObject();
            String displayedUserParam = null;
            DecoratedString title = null;
            String image = null;
            Integer ratio = null;
            List<PopUpButtonData> buttons = null;
            String backgroundColor = null;
            String titleColor = null;
            DecoratedString body = null;
            String titleBackgroundColor = null;
            DecoratedString description = null;
            String descriptionBackgroundColor = null;
            String itemBackgroundColor = null;
            List<PopUpItem> items = null;
            String itemLayout = null;
            String separatorColor = null;
            Boolean showCloseButton = null;
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // Null values are skipped and leave the field at its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // Keys are compared exactly and case-sensitively; "Title" or "bgColor" fall to the
                // default branch and are skipped together with their whole value, nested objects
                // included.
                switch (nextName) {
                    case "type":
                        type = this.typeAdapter.read(jsonReader);
                        break;
                    case "displayedUserParam":
                        displayedUserParam = this.displayedUserParamAdapter.read(jsonReader);
                        break;
                    // title, body and description each consume a whole nested object, and the
                    // reader is back at this object's next member when the adapter returns.
                    case "title":
                        title = this.titleAdapter.read(jsonReader);
                        break;
                    case "image":
                        image = this.imageAdapter.read(jsonReader);
                        break;
                    case "ratio":
                        ratio = this.ratioAdapter.read(jsonReader);
                        break;
                    // buttons and items read whole JSON arrays through the list adapters; an empty
                    // array gives an empty list, while an absent key leaves null.
                    case "buttons":
                        buttons = this.buttonsAdapter.read(jsonReader);
                        break;
                    case "backgroundColor":
                        backgroundColor = this.backgroundColorAdapter.read(jsonReader);
                        break;
                    case "titleColor":
                        titleColor = this.titleColorAdapter.read(jsonReader);
                        break;
                    case "body":
                        body = this.bodyAdapter.read(jsonReader);
                        break;
                    case "titleBackgroundColor":
                        titleBackgroundColor = this.titleBackgroundColorAdapter.read(jsonReader);
                        break;
                    case "description":
                        description = this.descriptionAdapter.read(jsonReader);
                        break;
                    case "descriptionBackgroundColor":
                        descriptionBackgroundColor = this.descriptionBackgroundColorAdapter.read(jsonReader);
                        break;
                    case "itemBackgroundColor":
                        itemBackgroundColor = this.itemBackgroundColorAdapter.read(jsonReader);
                        break;
                    case "items":
                        items = this.itemsAdapter.read(jsonReader);
                        break;
                    case "itemLayout":
                        itemLayout = this.itemLayoutAdapter.read(jsonReader);
                        break;
                    case "separatorColor":
                        separatorColor = this.separatorColorAdapter.read(jsonReader);
                        break;
                    case "showCloseButton":
                        showCloseButton = this.showCloseButtonAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            // Consuming the closing brace here is what lets an enclosing reader continue with its
            // own next member.
            jsonReader.endObject();
            // The seventeen locals go to PopUpMessage in declaration order; swapping two String
            // arguments here would still compile but mix up the colors.
            return new PopUpMessage(type, displayedUserParam, title, image, ratio, buttons, backgroundColor, titleColor, body, titleBackgroundColor, description, descriptionBackgroundColor, itemBackgroundColor, items, itemLayout, separatorColor, showCloseButton);
        }
    }
}
