/*
 * Supplies Gson with type adapters for the popup model classes. create() tests the requested raw
 * type against each model class in turn and returns that class's own typeAdapter(gson). Because
 * isAssignableFrom is used, a subclass of a listed class, such as a generated value type, gets its
 * parent's adapter. The first matching check wins, so the order of the tests matters if the
 * classes are related.
 */
package net.nortavan.logpop;

public final class AutoValueGson_LogPopTypeAdapterFactory extends LogPopTypeAdapterFactory {

  @SuppressWarnings("unchecked")
  @Override public final <T> com.google.gson.TypeAdapter<T> create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> typeToken) {
    Class<? super T> rawType = typeToken.getRawType();
    if (PopUpButtonData.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) PopUpButtonData.typeAdapter(gson);
    }
    if (ColorWithAlpha.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) ColorWithAlpha.typeAdapter(gson);
    }
    if (DecoratedString.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) DecoratedString.typeAdapter(gson);
    }
    if (MessageVariation.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) MessageVariation.typeAdapter(gson);
    }
    if (Frequency.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) Frequency.typeAdapter(gson);
    }
    if (MessageRules.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) MessageRules.typeAdapter(gson);
    }
    if (PopUpItem.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) PopUpItem.typeAdapter(gson);
    }
    if (MessageRule.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) MessageRule.typeAdapter(gson);
    }
    if (RuleSchedule.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) RuleSchedule.typeAdapter(gson);
    }
    if (DateRange.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) DateRange.typeAdapter(gson);
    }
    if (PopUpDisplay.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) PopUpDisplay.typeAdapter(gson);
    }
    if (TimeSlot.class.isAssignableFrom(rawType)) {
      return (com.google.gson.TypeAdapter<T>) TimeSlot.typeAdapter(gson);
    }
    // Null tells Gson this factory does not handle the type, and Gson then asks its other
    // registered factories.
    return null;
  }
}
