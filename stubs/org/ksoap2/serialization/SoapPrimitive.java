// Stand-in for the ksoap2 SOAP client library (not served here): a text value from a SOAP
// response; toString() gives the text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
