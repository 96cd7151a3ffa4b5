/*
 * Encrypts and decrypts strings under a key string, giving each cipher text its own random IV so
 * the same text encrypts differently every time. Both directions build the key through secretKey,
 * so a value decrypts only with the exact key string that encrypted it. The IV travels inside the
 * Base64 text, so callers store one string and nothing else.
 */
package com.hb.econnectlite.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding) for short texts such as the PIN. The 256-bit key is the SHA-256 of
 * the given key string. encrypt puts a random IV in front of the cipher text and returns both as
 * Base64; decrypt takes that form back. Failures, such as text that is not Base64 or a wrong key,
 * are thrown to the caller.
 */
public class AES256Cipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES always uses a 16-byte block, and CBC needs an IV of exactly one block; decrypt relies on
     * the same constant to split the IV off the front.
     */
    private static final int IV_LENGTH = 16;

    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on every call is what makes two encryptions of one PIN differ.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

        // The layout is IV then cipher text; PKCS5 pads the text to a whole number of blocks, so a
        // 4-byte PIN gives 16 bytes of cipher text, 32 bytes in all and 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        // NO_WRAP matches encrypt, so the text carries no line breaks.
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV; input shorter than that fails here, before any
        // decryption.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // A key string of any length hashes to exactly 32 bytes, which is what selects AES-256.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
