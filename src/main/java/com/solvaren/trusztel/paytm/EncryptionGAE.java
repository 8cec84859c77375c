/*
 * Encryption contract using GAE-suffixed method names with a string key.
 */
package com.solvaren.trusztel.paytm;

public interface EncryptionGAE {
    String encryptGAE(String value, String key) throws Exception;
    String decryptGAE(String value, String key) throws Exception;
}
