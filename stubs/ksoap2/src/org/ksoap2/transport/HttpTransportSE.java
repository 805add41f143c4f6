/*
 * Stand-in for ksoap2's HttpTransportSE (org.ksoap2 is served by no registry here): posts a SOAP
 * envelope over HttpURLConnection and reads the reply into it. Holds only the members the app
 * calls.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * SOAP 1.2 names the action in the content type, SOAP 1.1 in the SOAPAction header. A reply
	 * that is no envelope throws XmlPullParserException, a fault IOException.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] request = envelope.write().getBytes("UTF-8");
		// No connect or read timeout is set here, where ksoap2 sets a default one.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			if (envelope.version == 120) {
				connection.setRequestProperty("Content-Type",
						"application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
			} else {
				connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
				connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			}
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status);
			}
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
