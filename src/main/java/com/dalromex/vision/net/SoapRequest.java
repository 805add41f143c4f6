/*
 * Contract SoapTask uses to build, address and send one SOAP call, and to turn its reply into an
 * object.
 */
package com.dalromex.vision.net;

import org.ksoap2.serialization.SoapObject;

public abstract class SoapRequest {
	public abstract String getEndpoint();
	public abstract String getAction();
	public abstract SoapObject getRequestObject();
	public abstract Object parseResponse(SoapObject response);
}
