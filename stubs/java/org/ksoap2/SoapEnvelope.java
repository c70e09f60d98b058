/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry):
 * the SOAP version constant the app passes to SoapSerializationEnvelope.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
}
