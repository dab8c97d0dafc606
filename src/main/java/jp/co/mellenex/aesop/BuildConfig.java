package jp.co.mellenex.aesop;

public final class BuildConfig {
      public static final boolean DEBUG = false;
      public static final String APPLICATION_ID = "com.square_enix.android_googleplay.grimmsechoes";
      public static final String BUILD_TYPE = "release";
      public static final String FLAVOR = "product";
      public static final int VERSION_CODE = 17;
      public static final String VERSION_NAME = "1.0.1";
}
