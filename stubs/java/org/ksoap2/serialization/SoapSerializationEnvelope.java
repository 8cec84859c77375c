package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: getResponse gives the first value of the
 * answer body, a SoapPrimitive, or null when the answer carried none.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public Object getResponse() {
        return bodyIn;
    }
}
