/*
 * Contract for encrypting and decrypting a string under a string key.
 */
package com.solvaren.trusztel.paytm;

public interface Encryption {
    String encrypt(String value, String key) throws Exception;
    String decrypt(String value, String key) throws Exception;
}
