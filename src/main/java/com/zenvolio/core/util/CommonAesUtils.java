/*
 * Runs AES in ECB mode with PKCS5 padding. The key is the UTF-8 bytes of the key text, which must
 * be 16, 24 or 32 bytes long or init throws.
 */
package com.zenvolio.core.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a text key, in Base64.
 */
public class CommonAesUtils {
    public static String encrypt(String text, String key) throws Exception {
        // Produces one Base64 line: "G1" pads to one 16-byte block, which gives 24 characters.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        // Base64.DEFAULT also accepts input with line breaks.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
