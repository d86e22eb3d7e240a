/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by
 * any registry): only the members the app and the stand-in transport use, written for this
 * project. It writes a SOAP 1.1 request and reads the reply's result.
 */
package org.ksoap2.serialization;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Set by the app as for a .NET service; the stand-in writes the same request either way. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;

    /**
     * The version is ignored, and this stub always writes a SOAP 1.1 envelope. ksoap2 picks the
     * envelope namespaces from this value.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The reply's result: a SoapPrimitive for a text result, a SoapObject for a structured one. */
    public Object getResponse() {
        return response;
    }

    /** Writes the request envelope as UTF-8: the method element holds the properties in order. */
    public void write(OutputStream out) throws IOException {
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:v=\"").append(ENV_NS).append("\"><v:Body>");
        xml.append("<n0:").append(bodyOut.name).append(" xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
        for (PropertyInfo property : bodyOut.properties) {
            Object value = property.getValue();
            xml.append('<').append(property.name).append('>');
            xml.append(escape(value == null ? "" : value.toString()));
            xml.append("</").append(property.name).append('>');
        }
        xml.append("</n0:").append(bodyOut.name).append("></v:Body></v:Envelope>");
        out.write(xml.toString().getBytes("UTF-8"));
    }

    /**
     * Reads the reply: the first element of the Body is the method's response (a Fault raises an
     * IOException with its faultstring) and that element's first child element is the result.
     */
    public void parse(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Invalid SOAP reply: " + e.getMessage(), e);
        }
        Node body = document.getElementsByTagNameNS("*", "Body").item(0);
        Element methodResponse = body == null ? null : firstElement(body);
        // Here a Fault is thrown at once as a plain IOException carrying its faultstring. ksoap2
        // instead keeps a SoapFault as the reply body, and getResponse throws it.
        if (methodResponse != null && "Fault".equals(methodResponse.getLocalName())) {
            Node faultString = methodResponse.getElementsByTagName("faultstring").item(0);
            throw new IOException(faultString == null ? "SOAP Fault" : faultString.getTextContent());
        }
        Element result = methodResponse == null ? null : firstElement(methodResponse);
        if (result == null) {
            response = null;
        } else if (firstElement(result) == null) {
            response = new SoapPrimitive(result.getTextContent());
        } else {
            // Each child is kept as its text content, so nested elements are flattened into one
            // string. ksoap2 builds nested SoapObjects for them.
            SoapObject soapObject = new SoapObject(result.getNamespaceURI(), result.getLocalName());
            for (Element child = firstElement(result); child != null; child = nextElement(child)) {
                PropertyInfo property = new PropertyInfo();
                property.setName(child.getLocalName());
                property.setValue(child.getTextContent());
                soapObject.addProperty(property);
            }
            response = soapObject;
        }
    }

    private static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node node) {
        Node next = node.getNextSibling();
        while (next != null && next.getNodeType() != Node.ELEMENT_NODE) {
            next = next.getNextSibling();
        }
        return (Element) next;
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
