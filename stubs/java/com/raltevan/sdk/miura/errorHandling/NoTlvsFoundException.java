// Stand-in for NoTlvsFoundException of the Payswiff SDK's Miura card reader driver.
package com.raltevan.sdk.miura.errorHandling;

public class NoTlvsFoundException extends Exception {

    public NoTlvsFoundException() {
    }
}
