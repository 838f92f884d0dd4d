/*
 * Stand-in for ksoap2's SoapEnvelope (the SOAP client library, which no registry serves): the
 * envelope versions the app passes and the version an envelope was made for.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final int VER11 = 110;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
