/*
 * Carries a color string with an int alpha and converts the pair to and from a two-key JSON
 * object. ColorWithAlphaTypeAdapter reads into a ColorWithAlphaValue and writes from any
 * ColorWithAlpha through getColor and getAlpha. It uses the String and Integer adapters of the
 * Gson passed to its constructor.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

abstract class AutoValue_ColorWithAlpha extends ColorWithAlphaImpl {

  AutoValue_ColorWithAlpha(
      String color,
      int alpha) {
    super(
        color,
        alpha);
  }

  /**
   * Reads and writes a {@link ColorWithAlpha} as JSON.
   */
  public static final class ColorWithAlphaTypeAdapter extends TypeAdapter {

    private final TypeAdapter<String> colorAdapter;
    private final TypeAdapter<Integer> alphaAdapter;

    public ColorWithAlphaTypeAdapter(Gson gson) {
      this.colorAdapter = gson.getAdapter(String.class);
      this.alphaAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
      reader.beginObject();
      String color = null;
      // alpha starts at 0, so an object with no alpha key or with alpha null reads as alpha 0,
      // while a missing color stays null.
      int alpha = 0;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          continue;
        }
        switch (_name) {
          case "color": {
            color = colorAdapter.read(reader);
            break;
          }
          case "alpha": {
            // The Integer returned by the adapter is unboxed into the int local.
            alpha = alphaAdapter.read(reader);
            break;
          }
          default: {
            reader.skipValue();
          }
        }
      }
      reader.endObject();
      return new ColorWithAlphaValue(
          color,
          alpha);
    }

    @Override
    public final void write(JsonWriter writer, Object o) throws IOException {
      // The adapter is raw, so any object that is not an ColorWithAlpha fails here with
      // ClassCastException.
      ColorWithAlpha instance = (ColorWithAlpha) o;
      // Both keys are written on every call, with alpha boxed for the Integer adapter; for
      // example, color "#FFFFFF" and alpha 128 give {"color":"#FFFFFF","alpha":128}.
      writer.beginObject();
      writer.name("color");
      colorAdapter.write(writer, instance.getColor());
      writer.name("alpha");
      alphaAdapter.write(writer, instance.getAlpha());
      writer.endObject();
    }

  }

}
