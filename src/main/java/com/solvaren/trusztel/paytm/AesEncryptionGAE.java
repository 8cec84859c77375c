package com.solvaren.trusztel.paytm;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the same fixed IV as AesEncryption, for platforms (App Engine) that
 * want one-line Base64: the text carries no line breaks. UTF-8 for key and text.
 */
public class AesEncryptionGAE implements EncryptionGAE {
    private final byte[] ivParamBytes = { 0x40, 0x40, 0x40, 0x40, 0x26, 0x26, 0x26, 0x26, 0x23, 0x23, 0x23, 0x23, 0x24, 0x24, 0x24, 0x24 };

    public String encryptGAE(String value, String key) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decryptGAE(String value, String key) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.DEFAULT));
        return new String(decrypted, "UTF-8");
    }

    private Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(ivParamBytes));
        return cipher;
    }
}
