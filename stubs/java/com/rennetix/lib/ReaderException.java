// Stand-in for the Rennetix mPOS library (com.rennetix.lib): reports a reader failure to the controller. The stand-in logs it.
package com.rennetix.lib;

public class ReaderException {

    public ReaderException(String message, Controller controller) {
        TRACE.i("ReaderException: " + message);
    }
}
