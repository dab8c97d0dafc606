/*
 * Application subclass that installs MultiDex when the base context is attached and sets the
 * shared debug flag on create. It passes deep-link URIs and push tokens on to AdjustTracker. It
 * can also copy a named asset into the app's files directory.
 */
package jp.co.mellenex.aesop;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.multidex.MultiDex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.mellenex.common.AppConfig;
import jp.co.mellenex.common.DebugFlags;
import jp.co.mellenex.external.AdjustTracker;
import jp.co.mellenex.fw.BaseApplication;

public class MyApplication extends BaseApplication {


	AdjustTracker	externalHelper=null;

	@Override
	public void onCreate() {
		super.onCreate();

		DebugFlags.enabled = AppConfig.isDebuggable(this);
	}

	public final void handleUri(Uri uri){
		// The field only gates the call; the static reattribute call does not receive it.
		if(null!=externalHelper){
			AdjustTracker.reattribute(uri,this);
		}
	}

	public final void setPushToken(String token){
		if(null!=externalHelper){
			AdjustTracker.setPushToken(token,this);
		}
	}

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);

    // Installing here, before onCreate runs, lets classes from the secondary dex files load when
    // the application first uses them.
    MultiDex.install(this);
  }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Copies the asset to the same relative path under getFilesDir and replaces any existing file
	 * there. It returns quietly if the parent directory cannot be created or the old file cannot
	 * be deleted. An IOException from opening, reading or writing propagates after the open
	 * streams are closed.
	 */
	final void copyAssetToFilesDir(String fileName) throws IOException {
		InputStream is = null;
		BufferedInputStream bis = null;
		
		try {
			File dstInfo = getFilesDir();

			AssetManager assets = getResources().getAssets();
			// If no AssetManager is returned, bis stays null and no data is copied, but an
			// existing file at the target is still deleted first.
			if (assets != null) {
				is = assets.open(fileName, AssetManager.ACCESS_STREAMING);
				bis = new BufferedInputStream(is, 4096);
			}
			
			File fileCopy = new File(dstInfo, fileName);
			if (fileCopy.getParentFile().exists()) {
				new StringBuilder("exists: ").append(fileCopy.getParentFile().getAbsolutePath());
			} else if (fileCopy.getParentFile().mkdirs()) {
				new StringBuilder("mkdir: ").append(fileCopy.getParentFile().getAbsolutePath());
			} else {
				// ディレクトリを作成できなければ中止
				return;
			}

			if (fileCopy.exists()) {
				if (fileCopy.delete()) {
					new StringBuilder("delete: ").append(fileCopy.getAbsolutePath());
				} else {
					// 既存ファイルを削除できなければ中止
					return;
				}
			}
			byte[] buf = new byte[4096];
			int length;
			FileOutputStream fos = null;
			try {
				if (bis != null) {
					fos = new FileOutputStream(fileCopy);
					// read returns -1 at end of stream, and the > 0 test ends the loop there.
					while ((length = bis.read(buf, 0, buf.length)) > 0) {
						fos.write(buf, 0, length);
					}
					fos.flush();
				}
			} catch (NullPointerException e) {
				// 無視してコピーを終了する
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		} finally {
			// This outer finally also runs on the early returns above; closing the buffered stream
			// closes the asset stream it wraps.
			if (bis != null) {
				bis.close();
			}
		}
	}
}
