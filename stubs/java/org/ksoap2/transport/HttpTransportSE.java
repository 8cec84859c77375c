// Stand-in for ksoap2 (not served): sends a SOAP 1.1 envelope over HTTP and reads the answer.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for ksoap2's HttpTransportSE: posts the envelope's SoapObject as a SOAP 1.1
 * document/literal request and puts the answer's first value into envelope.bodyIn. A SOAP fault or
 * an HTTP error is thrown as an IOException.
 */
public class HttpTransportSE {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * ksoap2 stores a SOAP fault in bodyIn as a SoapFault and throws it only when getResponse is
     * called. This stub instead throws the fault from call itself as an IOException, and does the
     * same for any HTTP status of 400 or more.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = serialize((SoapObject) envelope.bodyOut);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            // bodyIn is set to the answer's first value as a SoapPrimitive, not to the response
            // object that ksoap2 stores, so only a single-value answer is seen.
            envelope.bodyIn = parse(answer, status);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] serialize(SoapObject body) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The SOAP 1.1 envelope namespace is written whatever version the envelope was built with,
        // whereas ksoap2 follows the envelope's version.
        xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"><soap:Body>");
        xml.append("<ns:").append(body.getName()).append(" xmlns:ns=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            PropertyInfo property = body.getPropertyInfo(i);
            xml.append('<').append(property.getName()).append('>');
            if (property.getValue() != null) {
                xml.append(escape(property.getValue().toString()));
            }
            xml.append("</").append(property.getName()).append('>');
        }
        xml.append("</ns:").append(body.getName()).append("></soap:Body></soap:Envelope>");
        try {
            return xml.toString().getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object parse(byte[] answer, int status) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
            body = firstElement(firstElement(document.getDocumentElement()));
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": no SOAP answer", e);
        }
        if (body == null) {
            throw new IOException("HTTP " + status + ": empty SOAP body");
        }
        if ("Fault".equals(body.getLocalName())) {
            throw new IOException("SOAP fault: " + body.getTextContent());
        }
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        Element value = firstElement(body);
        if (value == null) {
            return null;
        }
        return new SoapPrimitive(value.getNamespaceURI(), value.getLocalName(), value.getTextContent());
    }

    private static Element firstElement(Node parent) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
