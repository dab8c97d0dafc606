/*
 * Stand-in for the native game library's entry points (libjniproxy): a Robolectric shadow of
 * Native that accepts the calls the app makes.
 */
package stubs.nativegame;

import android.content.res.AssetManager;

import jp.co.mellenex.fw.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Native.class)
public class ShadowNative {
  @Implementation
  protected static void LoadApplication(String dir) {
  }

  @Implementation
  protected static void SetAssetManager(AssetManager assetManager) {
  }

  @Implementation
  protected static void UnloadApplication() {
  }
}
