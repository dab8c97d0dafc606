package jp.co.mellenex.fw;

import android.content.res.AssetManager;

/**
 * Entry points of the native game library that are not bound to an RPC channel.
 */
public class Native {
  public static native void LoadApplication(String libraryDir);
  public static native void SetAssetManager(AssetManager assets);
  public static native void UnloadApplication();
}
