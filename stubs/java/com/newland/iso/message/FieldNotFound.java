// Stand-in for FieldNotFound of the Newland ISO 8583 library (com.newland.iso).
package com.newland.iso.message;

/** Thrown by the ISOMsg getters when the field is absent from the message. */
public class FieldNotFound extends MessageException {

    public FieldNotFound(int fieldNumber) {
        super("field " + fieldNumber + " not found");
    }
}
