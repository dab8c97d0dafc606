/*
 * A concrete LogBaseParams: an immutable holder of five nullable handlers, filled by its nested
 * Builder and compared by value. build() copies the Builder's current fields into a new instance,
 * so later setter calls leave instances already built unchanged. equals and hashCode read the same
 * five fields, which keeps the hashes of equal instances equal.
 */
package net.nortavan.logbase.params;

import android.support.annotation.Nullable;

import net.nortavan.logbase.DeviceIdCallback;
import net.nortavan.logpop.PopUpListener;
import net.nortavan.logpush.CustomFieldListener;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;

final class LogBaseParamsValue extends LogBaseParams {

  private final DeviceIdCallback deviceIdCallback;
  private final CustomFieldListener customFieldHandler;
  private final OnGetTokenListener onGetTokenListener;
  private final OnErrorTokenListener onErrorTokenListener;
  private final PopUpListener popUpEventHandler;
  
  /**
   * Private, so instances come only from Builder.build(). Each argument may be null and is stored
   * as given.
   */
  private LogBaseParamsValue(
      @Nullable DeviceIdCallback deviceIdCallback,
      @Nullable CustomFieldListener customFieldHandler,
      @Nullable OnGetTokenListener onGetTokenListener,
      @Nullable OnErrorTokenListener onErrorTokenListener,
      @Nullable PopUpListener popUpEventHandler) {
    this.deviceIdCallback = deviceIdCallback;
    this.customFieldHandler = customFieldHandler;
    this.onGetTokenListener = onGetTokenListener;
    this.onErrorTokenListener = onErrorTokenListener;
    this.popUpEventHandler = popUpEventHandler;
  }

  @Nullable @Override public final DeviceIdCallback deviceIdCallback() {
    return deviceIdCallback;
  }

  @Nullable @Override public final CustomFieldListener customFieldHandler() {
    return customFieldHandler;
  }

  @Nullable @Override public final OnGetTokenListener onGetTokenListener() {
    return onGetTokenListener;
  }

  @Nullable @Override public final OnErrorTokenListener onErrorTokenListener() {
    return onErrorTokenListener;
  }

  @Nullable @Override public final PopUpListener popUpEventHandler() {
    return popUpEventHandler;
  }

  /**
   * Accepts any LogBaseParams, not only this class, and compares through its accessors. A null
   * field matches only a null; otherwise the field's own equals decides.
   */
  @Override public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LogBaseParams) {
      LogBaseParams that = (LogBaseParams) o;
      return ((this.deviceIdCallback == null) ? (that.deviceIdCallback() == null) : this.deviceIdCallback.equals(that.deviceIdCallback()))
           && ((this.customFieldHandler == null) ? (that.customFieldHandler() == null) : this.customFieldHandler.equals(that.customFieldHandler()))
           && ((this.onGetTokenListener == null) ? (that.onGetTokenListener() == null) : this.onGetTokenListener.equals(that.onGetTokenListener()))
           && ((this.onErrorTokenListener == null) ? (that.onErrorTokenListener() == null) : this.onErrorTokenListener.equals(that.onErrorTokenListener()))
           && ((this.popUpEventHandler == null) ? (that.popUpEventHandler() == null) : this.popUpEventHandler.equals(that.popUpEventHandler()));
    }
    return false;
  }

  /**
   * Folds the five fields in declaration order. h starts at 1, and for each field it is multiplied
   * by 1000003 and then XORed with the field's hash, or with 0 for null. With every field null,
   * the first round gives 1 * 1000003 = 1000003, and each later round multiplies again, wrapping
   * on int overflow.
   */
  @Override public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (deviceIdCallback == null) ? 0 : this.deviceIdCallback.hashCode();
    h *= 1000003;
    h ^= (customFieldHandler == null) ? 0 : this.customFieldHandler.hashCode();
    h *= 1000003;
    h ^= (onGetTokenListener == null) ? 0 : this.onGetTokenListener.hashCode();
    h *= 1000003;
    h ^= (onErrorTokenListener == null) ? 0 : this.onErrorTokenListener.hashCode();
    h *= 1000003;
    h ^= (popUpEventHandler == null) ? 0 : this.popUpEventHandler.hashCode();
    return h;
  }

  /**
   * Prints each field through its own toString, so a null field shows as null.
   */
  @Override public final String toString() {
    return "LogBaseParams{"
         + "deviceIdCallback=" + deviceIdCallback + ", "
         + "customFieldHandler=" + customFieldHandler + ", "
         + "onGetTokenListener=" + onGetTokenListener + ", "
         + "onErrorTokenListener=" + onErrorTokenListener + ", "
         + "popUpEventHandler=" + popUpEventHandler
        + "}";
  }

  /**
   * Starts with every field null. Each setter overwrites the stored value, null included, and
   * returns this for chaining.
   */
  static final class Builder extends LogBaseParams.Builder {
    private DeviceIdCallback deviceIdCallback;
    private CustomFieldListener customFieldHandler;
    private OnGetTokenListener onGetTokenListener;
    private OnErrorTokenListener onErrorTokenListener;
    private PopUpListener popUpEventHandler;
    @Override
    public final LogBaseParams.Builder setDeviceIdCallback(@Nullable DeviceIdCallback deviceIdCallback) {
      this.deviceIdCallback = deviceIdCallback;
      return this;
    }
    @Override
    public final LogBaseParams.Builder setPopUpEventHandler(@Nullable PopUpListener popUpEventHandler) {
      this.popUpEventHandler = popUpEventHandler;
      return this;
    }
    @Override
    public final LogBaseParams.Builder setCustomFieldHandler(@Nullable CustomFieldListener customFieldHandler) {
      this.customFieldHandler = customFieldHandler;
      return this;
    }
    @Override
    public final LogBaseParams build() {
      // Arguments follow the constructor's parameter order, which differs from the order of the
      // setters above.
      return new LogBaseParamsValue(
          deviceIdCallback, 
          customFieldHandler, 
          onGetTokenListener, 
          onErrorTokenListener, 
          popUpEventHandler);
    }
  }
}
