/*
 * Holds the six values of a pop-up button and converts them to and from a JSON object through
 * Gson. The constructor only passes the values on to PopUpButton. ButtonTypeAdapter fetches one
 * sub-adapter per key from the Gson it is given, and read builds a ButtonValue from whichever keys
 * appear. write emits type and tappedUserParam on every call and the other four keys only when
 * non-null, so a written object can lack keys that read then leaves null.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

abstract class AutoValue_Button extends PopUpButton {

  AutoValue_Button(
      String type,
      String tappedUserParam,
      String tappedUrl,
      DecoratedString label,
      String backgroundColor,
      String image) {
    super(
        type,
        tappedUserParam,
        tappedUrl,
        label,
        backgroundColor,
        image);
  }

  /**
   * Reads and writes a {@link PopUpButtonData} as JSON.
   */
  public static final class ButtonTypeAdapter extends TypeAdapter {

    /**
     * The six sub-adapters are fetched once in the constructor and reused for every read and
     * write; five of them are the same String adapter under different names.
     */
    private final TypeAdapter<String> typeAdapter;
    private final TypeAdapter<String> tappedUserParamAdapter;
    private final TypeAdapter<String> tappedUrlAdapter;
    private final TypeAdapter<DecoratedString> labelAdapter;
    private final TypeAdapter<String> backgroundColorAdapter;
    private final TypeAdapter<String> imageAdapter;

    /**
     * Sub-adapters are looked up once per adapter instance. The label goes through whatever
     * DecoratedString adapter this Gson resolves.
     */
    public ButtonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(String.class);
      this.tappedUserParamAdapter = gson.getAdapter(String.class);
      this.tappedUrlAdapter = gson.getAdapter(String.class);
      this.labelAdapter = gson.getAdapter(DecoratedString.class);
      this.backgroundColorAdapter = gson.getAdapter(String.class);
      this.imageAdapter = gson.getAdapter(String.class);
    }

    /**
     * Keys are accepted in any order. A key that appears twice keeps its last value, and a key
     * absent from the object leaves its local at null.
     */
    @Override
    public final Object read(JsonReader reader) throws IOException {
      reader.beginObject();
      String type = null;
      String tappedUserParam = null;
      String tappedUrl = null;
      DecoratedString label = null;
      String backgroundColor = null;
      String image = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A JSON null is consumed before the switch, so an explicit null and a missing key give
        // the same result, and no sub-adapter ever reads a null token.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(reader);
            break;
          }
          case "tappedUserParam": {
            tappedUserParam = tappedUserParamAdapter.read(reader);
            break;
          }
          case "tappedUrl": {
            tappedUrl = tappedUrlAdapter.read(reader);
            break;
          }
          case "label": {
            label = labelAdapter.read(reader);
            break;
          }
          case "backgroundColor": {
            backgroundColor = backgroundColorAdapter.read(reader);
            break;
          }
          case "image": {
            image = imageAdapter.read(reader);
            break;
          }
          // An unknown key's value is consumed with skipValue so the reader stands at the next
          // name; without it, the next nextName call would meet a value and fail.
          default: {
            reader.skipValue();
          }
        }
      }
      reader.endObject();
      // All six values, nulls included, reach ButtonValue exactly as read.
      return new ButtonValue(
          type,
          tappedUserParam,
          tappedUrl,
          label,
          backgroundColor,
          image);
    }

    /**
     * type and tappedUserParam go to their adapters without a null check, while tappedUrl, label,
     * backgroundColor and image are written only when present.
     */
    @Override
    public final void write(JsonWriter writer, Object o) throws IOException {
      // The adapter is raw, so any object that is not a PopUpButtonData fails here with
      // ClassCastException.
      PopUpButtonData instance = (PopUpButtonData) o;
      writer.beginObject();
      writer.name("type");
      typeAdapter.write(writer, instance.type());
      writer.name("tappedUserParam");
      tappedUserParamAdapter.write(writer, instance.tappedUserParam());
      if (instance.tappedUrl() != null) {
        writer.name("tappedUrl");
        tappedUrlAdapter.write(writer, instance.tappedUrl());
      }
      if (instance.label() != null) {
        writer.name("label");
        labelAdapter.write(writer, instance.label());
      }
      if (instance.backgroundColor() != null) {
        writer.name("backgroundColor");
        backgroundColorAdapter.write(writer, instance.backgroundColor());
      }
      if (instance.image() != null) {
        writer.name("image");
        imageAdapter.write(writer, instance.image());
      }
      writer.endObject();
    }

  }

}
