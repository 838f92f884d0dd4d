/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: carries the outgoing SoapObject and, after a
 * call, the text of the reply's result element.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public Object bodyOut;
	public boolean dotNet;
	/** Set by the transport: the result element's text, or null when the reply had none. */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		// A String here; ksoap2 gives a SoapPrimitive or a SoapObject.
		return bodyIn;
	}
}
