/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by
 * any registry): writes the SOAP 1.1 request for a SoapObject and reads the reply, whose
 * response element's first child (the .NET "<Method>Result") is the result.
 */
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** .NET style; callers set it, and parameters are always written in the method's namespace. */
	public boolean dotNet;

	private SoapObject bodyOut;
	private Object response;

	/** Only SoapEnvelope.VER11 (SOAP 1.1) is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the result element of the last reply (a String), or null if it had none. */
	public Object getResponse() {
		return response;
	}

	/** The request document, UTF-8 XML. */
	public String write() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"").append(XSI).append("\" xmlns:xsd=\"").append(XSD)
				.append("\" xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append('"');
		for (String[] attribute : bodyOut.attributes) {
			sb.append(' ').append(attribute[0]).append("=\"").append(escape(attribute[1])).append('"');
		}
		sb.append('>');
		for (Object[] property : bodyOut.properties) {
			sb.append('<').append(property[0]);
			if (property[1] == null) {
				sb.append(" xsi:nil=\"true\" />");
			} else {
				sb.append('>').append(escape(String.valueOf(property[1]))).append("</").append(property[0]).append('>');
			}
		}
		sb.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads a reply envelope. A soap:Fault throws an IOException with its faultstring; otherwise
	 * the first child of the first element in soap:Body becomes the response.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		response = null;
		int bodyDepth = -1;
		String fault = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
				bodyDepth = parser.getDepth();
			} else if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
				fault = "SOAP fault";
			} else if (fault != null && "faultstring".equals(parser.getName())) {
				fault = parser.nextText();
			} else if (fault == null && bodyDepth > 0 && parser.getDepth() == bodyDepth + 2) {
				boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
				String text = parser.nextText();
				response = nil ? null : text;
				return;
			}
		}
		if (fault != null) {
			throw new IOException(fault);
		}
		if (bodyDepth < 0) {
			throw new XmlPullParserException("no soap:Body in the reply");
		}
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
