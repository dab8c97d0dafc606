/*
 * Stand-in for Facebook Conceal (its native crypto cannot load on the JVM): AES-GCM with javax.crypto,
 * in Conceal's layout: version byte, cipher id, IV, cipher text, tag; the header and the entity are
 * authenticated.
 */
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static final byte VERSION = 1;

    private final KeyChain keyChain;
    private final CryptoConfig config;

    public Crypto(KeyChain keyChain, CryptoConfig config) {
        this.keyChain = keyChain;
        this.config = config;
    }

    /**
     * Reports only whether the JVM offers AES/GCM, while Conceal's own check is whether its native
     * library loaded.
     */
    public boolean isAvailable() {
        try {
            Cipher.getInstance("AES/GCM/NoPadding");
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public byte[] encrypt(byte[] plainText, Entity entity) throws KeyChainException, CryptoInitializationException, IOException {
        byte[] header = { VERSION, config.cipherId };
        byte[] iv = keyChain.getNewIV();
        byte[] sealed;
        try {
            sealed = cipher(Cipher.ENCRYPT_MODE, iv, header, entity).doFinal(plainText);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        byte[] out = Arrays.copyOf(header, header.length + iv.length + sealed.length);
        System.arraycopy(iv, 0, out, header.length, iv.length);
        System.arraycopy(sealed, 0, out, header.length + iv.length, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] cipherText, Entity entity) throws KeyChainException, CryptoInitializationException, IOException {
        int start = 2 + config.ivLength;
        if (cipherText.length < start + config.tagLength || cipherText[0] != VERSION || cipherText[1] != config.cipherId) {
            throw new IOException("Unexpected crypto header");
        }
        byte[] iv = Arrays.copyOfRange(cipherText, 2, start);
        try {
            return cipher(Cipher.DECRYPT_MODE, iv, Arrays.copyOf(cipherText, 2), entity).doFinal(cipherText, start, cipherText.length - start);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private Cipher cipher(int mode, byte[] iv, byte[] header, Entity entity) throws KeyChainException, CryptoInitializationException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(config.tagLength * 8, iv));
            cipher.updateAAD(header);
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
