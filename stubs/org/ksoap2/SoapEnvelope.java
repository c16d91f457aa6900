/*
 * Stand-in for ksoap2's SoapEnvelope (not served here): a SOAP 1.1 envelope that holds the
 * request object and, after HttpTransportSE.call, the text of the answer.
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    protected SoapObject bodyOut;
    protected Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public SoapObject getBodyOut() {
        return bodyOut;
    }

    public void setBodyIn(Object bodyIn) {
        this.bodyIn = bodyIn;
    }
}
