/*
 * Keeps one device UUID in two encrypted copies: one in shared preferences and one in the private
 * file uuid_backup. Both copies are encrypted with Conceal under a 256-bit key held by
 * SharedPrefsBackedKeyChain. createUuid and saveUuid write both copies. getUuid decrypts the
 * preference copy and repairs the backup from it, or restores the preferences from the backup when
 * the preference copy is missing or empty. encrypt and decrypt build a fresh Crypto on each call
 * and return null on a crypto or IO failure, so callers treat null as an absent value rather than
 * an error.
 */
package jp.co.mellenex.aesop;

import android.content.Context;
import android.util.Base64;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.square_enix.android_googleplay.grimmsechoes.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

final class UuidStore {
    /**
     * Returns null or an empty string when neither copy yields a value, so callers must check the
     * result. If reading or writing the backup throws, the method still returns whatever the
     * preferences gave.
     */
    static String getUuid(Context context) {
        // 保存されたUUIDを取得する
        String key = jp.co.mellenex.common.PrefUtils.getString(context, context.getString(R.string.uuid), context.getString(R.string.access_key));
        String hash = jp.co.mellenex.common.PrefUtils.getString(context, context.getString(R.string.uuid), context.getString(R.string.token_access_key));
        String uuid = null;
        // Decryption needs both stored values; the entity name saved by storeEncryptedUuid is
        // passed back as the key, paired with its ciphertext.
        if (hash != null && key != null) {
            uuid = decrypt(context, hash, key);
        }
        // バックアップからUUIDを取得する
        String backupUuid;
        try {
            backupUuid = readBackup(context);
            // The preference copy wins. The backup is rewritten only when it differs, which also
            // recreates a missing or undecryptable backup file.
            if (uuid != null && uuid.length() > 0) {
                if (!uuid.equals(backupUuid)) {
                    // バックアップIDがない場合(保存先のファイルがまだ作成されていない可能性もある)か、
                    // 保存されたIDと異なっている場合はバックアップに書き加える
                    writeBackup(context, uuid);
                }
                return uuid;
            }
            // With no usable preference copy and no backup, the possibly null or empty preference
            // value is returned unchanged.
            if (backupUuid == null || backupUuid.length() <= 0) {
                return uuid;
            }
        } catch (IOException e) {
            // Only IO errors other than a missing file reach here, since readBackup turns
            // FileNotFoundException into null.
            return uuid;
        }
        // uuid が null または 長さが 0 の場合はバックアップの値を保存して使う
        storeEncryptedUuid(context, backupUuid, context.getString(R.string.encrypted_key));
        // Example: the preferences were cleared but uuid_backup is intact. uuid is null,
        // backupUuid decrypts to the saved id, that id is re-encrypted into the preferences above,
        // and it is returned.
        return backupUuid;
    }

    /**
     * Overwrites both copies with the given uuid. A failed backup write is swallowed, and a failed
     * encryption leaves the preferences untouched without any signal.
     */
    static String saveUuid(Context context, String uuid) {
        storeEncryptedUuid(context, uuid, context.getString(R.string.encrypted_key));
        try {
            writeBackup(context, uuid);
        } catch (IOException e) {
            // Ignore
        }
        return uuid;
    }

    /**
     * Saves the entity name and the Base64 ciphertext as a pair in the preference group named by
     * R.string.uuid, so getUuid can decrypt with the same name. Nothing is written when encryption
     * returns null.
     */
    private static void storeEncryptedUuid(Context context, String uuid, String base64Key) {
        String base64Hash = encrypt(context, uuid, base64Key);
        if (null != base64Hash) {
            jp.co.mellenex.common.PrefUtils.KeyValue[] keyValues = {
                    jp.co.mellenex.common.PrefUtils.createKeyValue(context.getString(R.string.access_key), base64Key),
                    jp.co.mellenex.common.PrefUtils.createKeyValue(context.getString(R.string.token_access_key), base64Hash)
            };
            jp.co.mellenex.common.PrefUtils.setStrings(context, context.getString(R.string.uuid), keyValues);
        }
    }

    /**
     * UUIDを生成して保存する
     */
    static String createUuid(Context context) {
        String uuid;
        // UUIDを生成
        uuid = UUID.randomUUID().toString();
        // Performs the same two writes as saveUuid in the same order, preferences first and then
        // the backup.
        storeEncryptedUuid(context, uuid, context.getString(R.string.encrypted_key));
        // バックアップにも保存する
        try {
            writeBackup(context, uuid);
        } catch (IOException e) {
            // Ignore
        }
        return uuid;
    }

    /**
     * 文字列を暗号化
     * @param original 元の文字列
     * @param base64Key 暗号化に使う鍵
     * @return 暗号化された文字列 ( Crypto を使えない場合・暗号化に失敗した場合は null を返す)
     */
    private static String encrypt(Context context, String original, String base64Key) {
        // A new key chain and Crypto are created on every call. The key itself lives in the key
        // chain's shared preferences, while base64Key only names the Entity.
        SharedPrefsBackedKeyChain keyChain = new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256);
		Crypto crypto = AndroidConceal.get().createDefaultCrypto(keyChain);
        if (!crypto.isAvailable()) {
            return null;
        }
		// The Entity is bound into the ciphertext, so decrypt must be given the same string or it
		// fails and returns null.
		Entity key = Entity.create(base64Key);

        try {
            // getBytes here and new String in decrypt both use the platform default charset, so
            // the round trip depends on it matching.
            byte[] unencrypted = original.getBytes();
            byte[] encrypted = crypto.encrypt(unencrypted, key);

            // 暗号化された byte[] を文字列に変換
			// Base64.DEFAULT puts line breaks into long output. Decoding with DEFAULT skips them,
			// so the file contents decode as read.
			String base64Hash = Base64.encodeToString(encrypted, Base64.DEFAULT);

            return base64Hash;
        } catch (KeyChainException | CryptoInitializationException | IOException e) {
            return null;
        }
    }

    /**
     * Always encrypts under the R.string.encrypted_key entity. If encryption fails, no file is
     * written and no exception is raised.
     */
    private static void writeBackup(Context context, String uuid) throws IOException {
        String base64Hash = encrypt(context, uuid, context.getString(R.string.encrypted_key));
        if (null != base64Hash) {
            FileOutputStream outputStream = null;
            try {
                // MODE_PRIVATE replaces any existing contents, so the file only ever holds the
                // latest ciphertext.
                outputStream = context.openFileOutput("uuid_backup", Context.MODE_PRIVATE); // ファイル名は一律で "uuid_backup"
                outputStream.write(base64Hash.getBytes());
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Returns null when the file does not exist or its contents fail to decrypt; other read errors
     * propagate to the caller.
     */
    private static String readBackup(Context context) throws IOException {
		String uuid = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput("uuid_backup")));
            StringBuilder builder = new StringBuilder();
            int ch;
            // Reads the whole file including line breaks rather than line by line, so the text
            // reaches decrypt exactly as encrypt produced it.
            while ((ch = reader.read()) != -1) {
                builder.append((char) ch);
            }
            String base64Hash = builder.toString();
            uuid = decrypt(context, base64Hash, context.getString(R.string.encrypted_key));
        } catch (FileNotFoundException e) {
			uuid = null;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return uuid;
    }

    /**
     * 文字列を複合化
     * @param base64Hash 暗号化された文字列
     * @param base64Key 暗号化に使用した鍵
     * @return 複合化された文字列 ( Crypto を使えない場合・暗号化に失敗した場合は null を返す)
     */
    private static String decrypt(Context context, String base64Hash, String base64Key) {
        // Mirrors encrypt: a key chain backed by the same shared preferences is needed to recover
        // the key used there.
        SharedPrefsBackedKeyChain keyChain = new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256);
		Crypto crypto = AndroidConceal.get().createDefaultCrypto(keyChain);
        if (!crypto.isAvailable()) {
            return null;
        }

		Entity key = Entity.create(base64Key);

        try {
            byte[] encrypted = android.util.Base64.decode(base64Hash, android.util.Base64.DEFAULT);

            // 暗号化されたデータを復号する
            byte[] decrypted = crypto.decrypt(encrypted, key);

            // 復号されたデータをbyte列から文字列に変換
			String uuid = new String(decrypted);

            return uuid;
        } catch (KeyChainException | CryptoInitializationException | IOException e) {
            return null;
        }
    }

}
