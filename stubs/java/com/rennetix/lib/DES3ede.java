// Stand-in for the Rennetix mPOS library (com.rennetix.lib): Triple-DES decryption of server texts. The library's cipher layout is not known here, so the
// stand-in refuses.
package com.rennetix.lib;

public class DES3ede {

    public static String DD(String hexKey, String data) {
        throw new IllegalStateException("Rennetix decryption is not available in this stand-in");
    }
}
