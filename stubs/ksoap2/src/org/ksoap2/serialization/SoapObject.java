/*
 * Stand-in for ksoap2's SoapObject (org.ksoap2 is served by no registry here): an XML element of a
 * SOAP body with its attributes and its child elements as properties. Holds only the members the
 * app calls; SoapSerializationEnvelope writes and reads it.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<String>();
	final List<Object> properties = new ArrayList<Object>();
	final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a child element; a SoapObject value is written as an element, anything else as text. */
	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		properties.add(value);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	/** The child at index: a SoapObject, or the text of a child that holds only text. */
	public Object getProperty(int index) {
		// A text child is a String here, where ksoap2 gives a SoapPrimitive.
		return properties.get(index);
	}

	/** The attribute's value; throws when the element has no such attribute. */
	public String getAttributeAsString(String name) {
		String value = attributes.get(name);
		if (value == null) {
			throw new RuntimeException("illegal attribute: " + name);
		}
		return value;
	}
}
