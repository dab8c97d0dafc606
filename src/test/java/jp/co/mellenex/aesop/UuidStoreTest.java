/*
 * Checks that a UUID created by UuidStore survives the loss of its shared preferences. The
 * uuid_backup file holds the UUID only in encrypted form, and getUuid restores it from there,
 * writing the token_access_key preference back.
 */
package jp.co.mellenex.aesop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UuidStoreTest {
  @Test
  public void restoresTheUuidFromTheEncryptedBackupWhenThePreferencesAreGone() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String uuid = UuidStore.createUuid(context);
    File backup = new File(context.getFilesDir(), "uuid_backup");
    assertFalse(new String(Files.readAllBytes(backup.toPath())).contains(uuid));

    context.getSharedPreferences("uuid", Context.MODE_PRIVATE).edit().clear().commit();

    assertEquals(uuid, UuidStore.getUuid(context));
    assertNotNull(context.getSharedPreferences("uuid", Context.MODE_PRIVATE).getString("token_access_key", null));
    // A second read, now served from the restored preferences, gives the same value.
    assertEquals(uuid, UuidStore.getUuid(context));
  }
}
