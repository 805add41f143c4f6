/*
 * Outcome of an HttpRequestTask call; each constructor fills a different subset of fields and
 * leaves the rest null or 0.
 */
package com.dalromex.vision.net;

public final class RequestResult {
	
	private ResultStatus status;
	private String message;
	private Exception exception;
	private int errorCode;
	private String[] values;
	
	public RequestResult(ResultStatus status, String[] values) {
		this.status=status;
		this.values=values;
	}
	
	public RequestResult(ResultStatus status, String message, Exception exception) {
		this.status = status;
		this.message = message;
		this.exception = exception;
	}

	/**
	 * Used by HttpRequestTask for non-200 replies, with a string resource id as errorCode; message
	 * and values stay null.
	 */
	public RequestResult(ResultStatus fail, int errorCode) {
		this.status = fail;
		this.errorCode = errorCode;
		this.exception=null;
	}

	public ResultStatus getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public Exception getException() {
		return exception;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public String[] getValues() {
		return values;
	}
}
