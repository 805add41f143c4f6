/*
 * Mutable name/value pair that HttpSender.post adds to its request as an extra header.
 */
package com.dalromex.vision.net;

public final class HttpHeader {
	public String name;
	public String value;

	public HttpHeader(String headerName, String headerValue) {
		this.name = headerName;
		this.value = headerValue;
	}
}
