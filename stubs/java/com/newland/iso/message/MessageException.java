// Stand-in for MessageException of the Newland ISO 8583 library (com.newland.iso).
package com.newland.iso.message;

public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }

    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
