package com.solvaren.trusztel.paytm;

import android.util.Base64;

import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the same fixed IV as AesEncryption, taken from the IBMJCE provider when
 * it is installed and from the default provider otherwise. UTF-8 for key and text, one-line Base64.
 */
public class AesEncryptionIBMJCE implements EncryptionIBMJCE {
    private static final String PROVIDER = "IBMJCE";
    private final byte[] ivParamBytes = { 0x40, 0x40, 0x40, 0x40, 0x26, 0x26, 0x26, 0x26, 0x23, 0x23, 0x23, 0x23, 0x24, 0x24, 0x24, 0x24 };

    public String encryptIBMJCE(String value, String key) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decryptIBMJCE(String value, String key) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.DEFAULT));
        return new String(decrypted, "UTF-8");
    }

    private Cipher cipher(int mode, String key) throws Exception {
        Provider provider = Security.getProvider(PROVIDER);
        Cipher cipher = provider != null
                ? Cipher.getInstance("AES/CBC/PKCS5Padding", provider)
                : Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(ivParamBytes));
        return cipher;
    }
}
