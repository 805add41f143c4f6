package com.dalromex.vision.net;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The provider API requests that HttpRequestTask runs, with the account's login and password as
 * preemptive Basic auth. A POST sends the values set last as a form under the request's field
 * names. The reply is a JSON array whose items are the result's values; any other reply fails with
 * the reply as the message.
 */
public enum RequestType implements ApiRequest {

	/** Form l, p; values: the SIP server, its port, the tunnel port and the tunnel's remote port. */
	Login("https://sip2.provider.example/login.ashx", RequestMethod.POST, "l", "p"),
	/** RateCheckRequest sends its own form n; one value: {"cr":{"r":rate},"sr":{"r":rate}}. */
	ResellerCheckRate("https://api.example/checkrate.ashx", RequestMethod.POST),
	/** One value: a new transaction id (a long), the nonce of a purchase information request. */
	GooglePaymentId("https://sip2.provider.example/tid.ashx", RequestMethod.GET),
	/**
	 * Form signedData, signature of the market's purchase notice; one value a purchase:
	 * {"status","notificationId","orderId","message"}, status "0" when it is confirmed.
	 */
	GooglePaymentFinalize("https://sip2.provider.example/ft.ashx", RequestMethod.POST, "signedData", "signature");

	private final String url;
	private final RequestMethod method;
	private final String[] fields;
	/**
	 * An enum constant is one instance per process, so values set for a request stay until the
	 * next setArgs on the same type.
	 */
	private String[] values = new String[0];

	private RequestType(String url, RequestMethod method, String... fields) {
		this.url = url;
		this.method = method;
		this.fields = fields;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public RequestMethod getMethod() {
		return method;
	}

	@Override
	public StringEntity getBody() {
		List<NameValuePair> form = new ArrayList<NameValuePair>(fields.length);
		// Pairs stop at the shorter array. Extra values are dropped and missing ones leave their
		// fields out; for example, Login with one value sends only l.
		for (int i = 0; i < fields.length && i < values.length; i++) {
			form.add(new BasicNameValuePair(fields[i], values[i]));
		}
		try {
			// Java requires UTF-8 support, so this catch does not run on a standard runtime.
			return new UrlEncodedFormEntity(form, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public RequestResult parseResponse(String responseString) {
		try {
			// An empty array gives OK with no values. A reply that isn't a JSON array gives FAIL.
			JSONArray items = new JSONArray(responseString);
			String[] result = new String[items.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = items.getString(i);
			}
			return new RequestResult(ResultStatus.OK, result);
		} catch (JSONException e) {
			return new RequestResult(ResultStatus.FAIL, responseString, e);
		}
	}

	@Override
	public void setArgs(String... args) {
		// The array itself is kept, not copied, so changing it later changes the next body.
		values = args;
	}

	@Override
	public void setValues(String[] values) {
		// Both setValues and setParameters only forward to setArgs.
		setArgs(values);
	}

	public void setParameters(String[] parameters) {
		setArgs(parameters);
	}
}
