/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * Base64 text. Both methods build the key from the key string's bytes and use the same IV array,
 * so decrypt reverses encrypt only with the same key string.
 */
package com.solvaren.trusztel.paytm;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryption implements Encryption {
    private final byte[] ivParamBytes = { 0x40, 0x40, 0x40, 0x40, 0x26, 0x26, 0x26, 0x26, 0x23, 0x23, 0x23, 0x23, 0x24, 0x24, 0x24, 0x24 };


    public String encrypt(String value, String encryptionKey) throws Exception {
        Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // The key string's bytes must total 16, 24 or 32, or init throws.
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey.getBytes(), "AES"), new IvParameterSpec(ivParamBytes));
        byte[] encrypted = cipher.doFinal(value.getBytes());
        // DEFAULT output is wrapped with line breaks, which decode accepts.
        String encryptedStringBySamsung = Base64.encodeToString(encrypted, Base64.DEFAULT);
        return encryptedStringBySamsung;

    }

    public String decrypt(String encrypted, String encryptionKey) throws Exception {
        Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(encryptionKey.getBytes(), "AES"), new IvParameterSpec(ivParamBytes));
        byte[] enc = Base64.decode(encrypted, Base64.DEFAULT);
        // The plaintext is read back as UTF-8.
        String clearTextBySamsung = new String(cipher.doFinal(enc), "UTF-8");
        return clearTextBySamsung;

    }

}
