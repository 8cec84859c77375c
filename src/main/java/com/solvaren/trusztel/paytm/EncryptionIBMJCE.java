/*
 * Encryption contract using IBMJCE-suffixed method names with a string key.
 */
package com.solvaren.trusztel.paytm;

public interface EncryptionIBMJCE {
    String encryptIBMJCE(String value, String key) throws Exception;
    String decryptIBMJCE(String value, String key) throws Exception;
}
