// Stand-in for the ksoap2 SOAP client library (not served here): writes the SOAP 1.1 request
// envelope for a SoapObject and reads the reply. getResponse() gives the text of the first
// element inside the response element (the operation's "...Result") as a SoapPrimitive.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {

    public static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Kept only; the request is always written the .NET (.asmx) way. */
    public boolean dotNet;

    private Object bodyOut;
    private Element responseElement;

    /**
     * The version argument is ignored and the envelope namespace is always SOAP 1.1, unlike
     * ksoap2, which picks the envelope by version, for example SOAP 1.2 for VER12.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The text of the first child element of the response element. */
    public Object getResponse() throws IOException {
        if (responseElement == null) {
            throw new IOException("No SOAP response was read");
        }
        // Always gives a SoapPrimitive of the result's text, even when the result holds child
        // elements, where ksoap2 gives a SoapObject; a missing result throws here, where ksoap2
        // returns null.
        Element result = firstChildElement(responseElement);
        if (result == null) {
            throw new IOException("SOAP response <" + localName(responseElement) + "> has no result element");
        }
        return new SoapPrimitive(result.getTextContent());
    }

    /** The request document: soap:Envelope / soap:Body / NAME xmlns=NAMESPACE / one element per property. */
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"><soap:Body>");
        sb.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (PropertyInfo p : request.getProperties()) {
            sb.append('<').append(p.getName()).append('>');
            if (p.getValue() != null) {
                sb.append(escape(String.valueOf(p.getValue())));
            }
            sb.append("</").append(p.getName()).append('>');
        }
        sb.append("</").append(request.getName()).append('>');
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /**
     * Parses a reply envelope. A soap:Fault, or a reply without a body element, throws an
     * IOException whose message says so.
     */
    public void parseResponse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot parse SOAP response: " + e.getMessage(), e);
        }
        Element body = null;
        for (Element e = firstChildElement(doc.getDocumentElement()); e != null; e = nextElement(e)) {
            if (localName(e).equals("Body")) {
                body = e;
                break;
            }
        }
        if (body == null) {
            throw new IOException("SOAP response has no Body element");
        }
        Element first = firstChildElement(body);
        if (first == null) {
            throw new IOException("SOAP response body is empty");
        }
        // A fault throws here, while parsing; ksoap2 instead keeps the fault and throws it as a
        // SoapFault from getResponse().
        if (localName(first).equals("Fault")) {
            String code = childText(first, "faultcode");
            String text = childText(first, "faultstring");
            throw new IOException("SOAP fault " + code + ": " + text);
        }
        responseElement = first;
    }

    private static String childText(Element parent, String name) {
        for (Element e = firstChildElement(parent); e != null; e = nextElement(e)) {
            if (localName(e).equals(name)) {
                return e.getTextContent();
            }
        }
        return "";
    }

    private static Element firstChildElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String localName(Node n) {
        if (n.getLocalName() != null) {
            return n.getLocalName();
        }
        String name = n.getNodeName();
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
