/*
 * Checked throwable that carries a detail message plus an error code and an error message, held in
 * private fields.
 */
package com.dalromex.vision.oauth;

public final class AuthException extends Throwable{
	private int errorCode;
	private String errorMessage;
	public AuthException(final java.lang.String detailMessage, int errorCode , String errorMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

}
