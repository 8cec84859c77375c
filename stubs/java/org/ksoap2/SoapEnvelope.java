package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served): the SOAP version and the outgoing
 * and incoming body objects.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
