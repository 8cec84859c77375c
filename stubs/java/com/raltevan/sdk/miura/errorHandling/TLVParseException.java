// Stand-in for TLVParseException of the Payswiff SDK's Miura card reader driver.
package com.raltevan.sdk.miura.errorHandling;

public class TLVParseException extends Exception {

    public TLVParseException(String message) {
        super(message);
    }
}
