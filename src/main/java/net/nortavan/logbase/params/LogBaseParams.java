/*
 * Holds the optional callbacks and listeners used to set up the library, plus static helpers that
 * read string and bool resources by name and decide whether the host app is a debug build. Callers
 * get a Builder from builder(), set the handlers they need and call build(). Any accessor left
 * unset returns null. isDebugBuild chains the resource lookups with a reflective read of a DEBUG
 * field.
 */
package net.nortavan.logbase.params;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;

import net.nortavan.logbase.DeviceIdCallback;
import net.nortavan.logbase.Logger;
import net.nortavan.logpop.PopUpListener;
import net.nortavan.logpush.CustomFieldListener;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;

/**
 * LogBaseの初期化オプション
 */
public abstract class LogBaseParams {

  /**
   * Loads the named class and reads its public static boolean DEBUG field by reflection. A missing
   * class, a missing field or an inaccessible field is logged and becomes null, which tells
   * isDebugBuild to try its next source.
   */
  private static Boolean loadDebugFlag(String className) {
    try {
      Class<?> clazz = Class.forName(className);
      Field field = clazz.getField("DEBUG");
      return field.getBoolean(null);
    } catch (ClassNotFoundException e) {
      Logger.silentLogger.warning("LogBaseParams");
    } catch (NoSuchFieldException e) {
      Logger.silentLogger.warning("LogBaseParams");
    } catch (IllegalAccessException e) {
      Logger.silentLogger.warning("LogBaseParams");
    }
    return null;
  }

  public static String getStringResource(Context context, String resName) {
    return findStringOrNull(
        context.getResources(),
        context.getApplicationInfo().packageName,
        resName);
  }

  /**
   * Unlike findStringOrNull, a missing name is fatal here. getIdentifier yields 0 for an unknown
   * name, getString(0) throws NotFoundException, and that is rethrown as a RuntimeException naming
   * the resource.
   */
  public static String getRequiredString(Resources resources, String packageName, String resName) {
    try {
      int id = resources.getIdentifier(resName, "string", packageName);
      return resources.getString(id);
    } catch (Resources.NotFoundException e) {
      throw new RuntimeException(resName + " is not defined in logbase.xml", e);
    }
  }

  /**
   * Tries three sources in order and returns the first that gives a value. First the bool resource
   * logbase_debug, then the DEBUG field of the class whose full name is held in the string
   * resource build_config_fully_qualified_package_name, then p.BuildConfig.DEBUG for package p. If
   * none of the three answers, it throws.
   */
  public static boolean isDebugBuild(Resources resources, String packageName) {
    Boolean flag = findBooleanOrNull(resources, packageName, "logbase_debug");
    if (flag != null) {
      return flag;
    }

    String fqPackageName = findStringOrNull(
        resources, packageName, "build_config_fully_qualified_package_name");
    if (fqPackageName != null) {
      flag = loadDebugFlag(fqPackageName);
      if (flag != null) {
        return flag;
      }
    }

    flag = loadDebugFlag(packageName + ".BuildConfig");
    if (flag != null) {
      return flag;
    }

    throw new RuntimeException("Cannot read debug flag."
        + " Did you add <bool name=\"logbase_debug\">false</bool> to your res/values/logbase.xml?");
  }

  public static String findStringOrNull(Resources resources, String packageName, String resName) {
    try {
      int id = resources.getIdentifier(resName, "string", packageName);
      return resources.getString(id);
    } catch (Resources.NotFoundException e) {
      Logger.silentLogger.verbose("LogBaseParams");
      return null;
    }
  }

  public static Boolean findBooleanOrNull(Resources resources, String packageName, String resName) {
    try {
      int id = resources.getIdentifier(resName, "bool", packageName);
      return resources.getBoolean(id);
    } catch (Resources.NotFoundException e) {
      Logger.silentLogger.verbose("LogBaseParams");
      return null;
    }
  }

  public static abstract class Builder {
    public abstract Builder setDeviceIdCallback(DeviceIdCallback deviceIdCallback);
    public abstract Builder setPopUpEventHandler(PopUpListener popUpEventHandler);
    public abstract Builder setCustomFieldHandler(CustomFieldListener customFieldHandler);
    public abstract LogBaseParams build();
  }
  
  /**
   * Built when the class initializes, with every handler null, so it describes a setup in which no
   * callbacks were given.
   */
  static LogBaseParams DEFAULT = LogBaseParams.builder().build();
  
  public static Builder builder() {
    return new LogBaseParamsValue.Builder();
  }
  
  @Nullable
  public abstract DeviceIdCallback deviceIdCallback();

  @Nullable
  public abstract CustomFieldListener customFieldHandler();
  
  @Nullable
  public abstract OnGetTokenListener onGetTokenListener();
  
  @Nullable
  public abstract OnErrorTokenListener onErrorTokenListener();
  
  @Nullable
  public abstract PopUpListener popUpEventHandler();
}
