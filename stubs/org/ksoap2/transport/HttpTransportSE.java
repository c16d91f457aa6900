/*
 * Stand-in for ksoap2's HttpTransportSE (not served here): a small SOAP 1.1 client. call() POSTs
 * the envelope built from the SoapObject's properties to the URL with the SOAPAction header,
 * parses the answer and hands the text of its first return element to the envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = write(envelope.getBodyOut()).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + code);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        envelope.setBodyIn(read(answer.toByteArray()));
    }

    private static String write(SoapObject body) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>")
                .append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
        for (Map.Entry<String, Object> property : body.getProperties().entrySet()) {
            xml.append('<').append(property.getKey()).append('>')
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        return xml.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Object read(byte[] answer) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
        } catch (Exception e) {
            throw new IOException("not a SOAP answer", e);
        }
        NodeList faults = document.getElementsByTagNameNS(SoapEnvelope.ENV, "Fault");
        if (faults.getLength() > 0) {
            throw new IOException("SOAP fault: " + faults.item(0).getTextContent());
        }
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Node node = all.item(i);
            String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
            if ("return".equals(name)) {
                return node.getTextContent();
            }
        }
        return null;
    }
}
