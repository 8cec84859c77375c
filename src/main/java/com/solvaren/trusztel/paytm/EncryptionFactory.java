/*
 * Static-only factory for the three encryption interfaces. Each method ignores platform and
 * returns a new instance of a fixed class.
 */
package com.solvaren.trusztel.paytm;

public class EncryptionFactory {

    private EncryptionFactory(){

    }

    public static Encryption getEncryptionInstance(String platform){
        return new AesEncryption();
    }
    public static EncryptionGAE getEncryptionInstanceGAE(String platform){
        return new AesEncryptionGAE();
    }
    public static EncryptionIBMJCE getEncryptionInstanceIBMJCE(String platform){
        return new AesEncryptionIBMJCE();
    }
}
