/*
 * Stand-in for the native game library's entry points (libjniproxy): a Robolectric shadow of
 * Native that records the calls the app makes.
 */
package stubs.nativegame;

import android.content.res.AssetManager;

import jp.co.mellenex.fw.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Native.class)
public class ShadowNative {
  public static String libraryDir;
  public static AssetManager assets;
  public static boolean loaded;

  @Resetter
  public static void reset() {
    libraryDir = null;
    assets = null;
    loaded = false;
  }

  @Implementation
  protected static void LoadApplication(String dir) {
    libraryDir = dir;
    loaded = true;
  }

  @Implementation
  protected static void SetAssetManager(AssetManager assetManager) {
    assets = assetManager;
  }

  @Implementation
  protected static void UnloadApplication() {
    loaded = false;
  }
}
