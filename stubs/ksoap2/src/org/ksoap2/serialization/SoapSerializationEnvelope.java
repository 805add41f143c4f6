/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2 is served by no registry here): a
 * SOAP 1.1 (version 110) or 1.2 (version 120) envelope that writes the outgoing SoapObject and
 * reads the reply's body back into SoapObjects. Holds only the members the app calls, and the
 * write and parse steps that HttpTransportSE runs.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope {

	private static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	/** .NET services take the children of the request in the request's namespace. */
	public boolean dotNet;
	public final int version;
	private Object bodyOut;
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	private String getEnvelopeNamespace() {
		return version == 120 ? ENV12 : ENV11;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The single child of the reply's body element, or all of them as a Vector. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		if (response.getPropertyCount() == 1) {
			return response.getProperty(0);
		}
		// With no children this gives an empty Vector, where ksoap2 gives null.
		return new Vector<Object>(response.properties);
	}

	/** The request as an XML document. */
	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(getEnvelopeNamespace()).append("\"><v:Body>");
		write(xml, (SoapObject) bodyOut, true);
		return xml.append("</v:Body></v:Envelope>").toString();
	}

	private void write(StringBuilder xml, SoapObject object, boolean top) {
		xml.append('<').append(object.name);
		if (top || dotNet) {
			xml.append(" xmlns=\"").append(escape(object.namespace)).append('"');
		}
		xml.append('>');
		for (int i = 0; i < object.properties.size(); i++) {
			Object value = object.properties.get(i);
			if (value instanceof SoapObject) {
				write(xml, (SoapObject) value, false);
			} else {
				String name = object.propertyNames.get(i);
				xml.append('<').append(name).append(dotNet ? "" : " xmlns=\"\"").append('>')
						.append(escape(String.valueOf(value))).append("</").append(name).append('>');
			}
		}
		xml.append("</").append(object.name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a reply; a SOAP fault becomes an IOException with the fault's text. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, getEnvelopeNamespace(), "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			text(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, getEnvelopeNamespace(), "Body");
		parser.nextTag();
		if ("Fault".equals(parser.getName()) && getEnvelopeNamespace().equals(parser.getNamespace())) {
			// A plain IOException carrying only the text, where ksoap2 throws its SoapFault, an
			// IOException subclass with faultcode and faultstring.
			throw new IOException("SOAP fault:" + text(parser));
		}
		bodyIn = parser.getEventType() == XmlPullParser.START_TAG ? read(parser) : null;
	}

	/** An element with attributes or child elements is a SoapObject; one with only text is the text. */
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			object.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				object.addProperty(parser.getName(), read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		boolean textOnly = object.properties.isEmpty() && object.attributes.isEmpty()
				&& text.toString().trim().length() > 0;
		return textOnly ? text.toString() : object;
	}

	/** Reads to the end of the current element and gives the text inside it. */
	private static String text(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		for (int depth = 1; depth > 0;) {
			int event = parser.next();
			if (event == XmlPullParser.TEXT) {
				text.append(' ').append(parser.getText().trim());
			}
			depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
		}
		return text.toString();
	}
}
