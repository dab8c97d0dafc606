/* Stand-in for Facebook Conceal (its native crypto cannot load on the JVM): a random key kept in the preferences "crypto". */
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

public class SharedPrefsBackedKeyChain implements KeyChain {
    private final SharedPreferences prefs;
    private final CryptoConfig config;
    private final SecureRandom random = new SecureRandom();

    public SharedPrefsBackedKeyChain(Context context, CryptoConfig config) {
        this.prefs = context.getSharedPreferences("crypto", Context.MODE_PRIVATE);
        this.config = config;
    }

    @Override
    public synchronized byte[] getCipherKey() {
        String stored = prefs.getString("cipher_key", null);
        if (stored != null) {
            return Base64.decode(stored, Base64.DEFAULT);
        }
        byte[] key = new byte[config.keyLength];
        random.nextBytes(key);
        prefs.edit().putString("cipher_key", Base64.encodeToString(key, Base64.DEFAULT)).commit();
        return key;
    }

    @Override
    public byte[] getNewIV() {
        byte[] iv = new byte[config.ivLength];
        random.nextBytes(iv);
        return iv;
    }
}
