/*
 * Stand-in for ksoap2's HttpTransportSE: posts the envelope as SOAP 1.1 over HttpURLConnection
 * and reads the first element of the reply's response element into the envelope. A SOAP Fault
 * or an HTTP error throws.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ ((SoapObject) env.bodyOut).toXml(env.dotNet) + "</soap:Body></soap:Envelope>";
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		int code = conn.getResponseCode();
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		byte[] reply = in == null ? new byte[0] : in.readAllBytes();
		conn.disconnect();
		Element response = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
			response = firstElement(firstElement(root));
		} catch (Exception e) {
			if (code < 400) {
				throw new IOException("unreadable SOAP reply", e);
			}
		}
		// A fault throws a plain IOException with the faultstring as its message, where ksoap2
		// throws its own SoapFault.
		if (response != null && "Fault".equals(response.getLocalName())) {
			Node reason = response.getElementsByTagName("faultstring").item(0);
			throw new IOException(reason != null ? reason.getTextContent() : "SOAP Fault");
		}
		if (code >= 400) {
			throw new IOException("HTTP " + code);
		}
		Element result = response == null ? null : firstElement(response);
		// Only the result element's text is kept, so getResponse gives a String, where ksoap2
		// gives a SoapPrimitive or a SoapObject.
		env.bodyIn = result == null ? null : result.getTextContent();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
