/*
 * Outcome of one SoapTask run: SUCCESS with the reply object, or FAILURE with a null reply and the
 * caught exception, which is stored but has no getter.
 */
package com.dalromex.vision.net;

import org.ksoap2.serialization.SoapObject;

public final class SoapResult {

	public static int SUCCESS = 1;
	public static int FAILURE = 2;

	private final int resultCode;
	private final SoapObject response;
	@SuppressWarnings("unused")
	private final Exception error;

	public SoapResult(int afterExecute, SoapObject result, Exception exception) {
		this.resultCode = afterExecute;
		this.response = result;
		this.error = exception;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final SoapObject getResponse() {
		return response;
	}
}
