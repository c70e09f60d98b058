/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (not served by any registry):
 * the method element of a SOAP request, in a namespace, with its attributes and its
 * parameters in the order they are added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String[]> attributes = new ArrayList<String[]>();
	final List<Object[]> properties = new ArrayList<Object[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		properties.add(new Object[] {name, value});
	}

	public void addAttribute(String name, Object value) {
		attributes.add(new String[] {name, String.valueOf(value)});
	}
}
