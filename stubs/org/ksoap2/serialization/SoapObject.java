/*
 * Stand-in for ksoap2's SoapObject: a named request in a namespace with its properties in the
 * order they were added.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	final String namespace;
	final String name;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// A repeated name replaces the earlier value here; ksoap2 keeps both.
		properties.put(name, value);
		return this;
	}

	/** The request as the body of a SOAP 1.1 envelope; a null property is left out. */
	public String toXml(boolean dotNet) {
		StringBuilder sb = new StringBuilder();
		String tag = dotNet ? name : "n0:" + name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(namespace)).append("\">");
		for (Map.Entry<String, Object> p : properties.entrySet()) {
			if (p.getValue() != null) {
				sb.append('<').append(p.getKey()).append('>').append(escape(p.getValue().toString()))
						.append("</").append(p.getKey()).append('>');
			}
		}
		return sb.append("</").append(tag).append('>').toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
