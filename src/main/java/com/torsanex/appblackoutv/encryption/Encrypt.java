/*
 * Turns a stored Base64 value back into text by AES-decrypting it with the class key and reading
 * the resulting bytes as UTF-8.
 */
package com.torsanex.appblackoutv.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stored secrets: AES-128/ECB/PKCS5Padding of the UTF-8 text under KEY, as Base64.
 * Making a value: printf '%s' 'text' | openssl enc -aes-128-ecb -K 54737821457067234b65792432303234 -base64 -A
 */
public final class Encrypt {
    private static final byte[] KEY = "Tsx!Epg#Key$2024".getBytes(StandardCharsets.US_ASCII);

    /** The plain text of a stored value; "" for null or a value that does not decrypt. */
    public static String decrypt(String value) {
        if (value == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
