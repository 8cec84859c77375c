// Stand-in for the Payswiff SDK's server call failure.
package com.raltevan.sdk.exception;

public class ServiceCallException extends Exception {

    public ServiceCallException(String message) {
        super(message);
    }
}
