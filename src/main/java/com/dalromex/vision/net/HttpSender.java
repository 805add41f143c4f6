/*
 * Posts URL-encoded form data and returns the response body as a string. post builds the request
 * into the request field, then applyAuthorization and addHeaders decorate that same field, so both
 * rely on post having set it first; subclasses override applyAuthorization to change the
 * credentials. createHttpClient is also used by HttpRequestTask to get the same client setup.
 */
package com.dalromex.vision.net;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.jivesoftware.smack.util.Base64;

import com.jalvatra.util.LogFacade;

public class HttpSender {

	protected HttpPost request = null;

	public final String post(List<? extends NameValuePair> list, String url,
			ArrayList<HttpHeader> headers) {
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			request = new HttpPost(url);
		} catch (Exception e) {
			LogFacade.warn(e);
		}
		String response = "";

		DefaultHttpClient httpClient = createHttpClient();
		if (request != null) {
			String userAgent = UserAgent.getUserAgent();

			// User-Agent and Authorization use setHeader while extras use addHeader, so an extra
			// header with one of those names is sent alongside them, not instead.
			request.setHeader("User-Agent", userAgent);

			applyAuthorization();
			addHeaders(headers);

			if (list != null) {
				try {
					request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			try {
				// BasicResponseHandler returns the body only for statuses below 300; higher
				// statuses throw HttpResponseException and come back as an empty string.
				response = httpClient.execute(request, responseHandler);
			} catch (HttpResponseException ex) {
				response = "";
				ex.printStackTrace();
			} catch (Exception e) {
				response = "";
				LogFacade.warn(e);
			}
		} else {
			// null, unlike the empty string returned on a failed send, signals that no request was
			// sent.
			response = null;
		}
		return response;
	}

	private void addHeaders(ArrayList<HttpHeader> headers) {
		if (headers != null) {
			for (HttpHeader header : headers) {
				if (header != null) {
					request.addHeader(header.name, header.value);
				}
			}
		}
	}

	/**
	 * Default scheme sends a fixed user:password pair built into the code; AccountHttpSender
	 * overrides it with the account's own settings.
	 */
	protected void applyAuthorization() {
		request.setHeader("Authorization", "Basic"
				+ " "
				+ Base64.encodeBytes("API_USER:API_PASSWORD".getBytes()));
	}

	public static DefaultHttpClient createHttpClient() {
		// sets up parameters
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Ten-second limits on opening the connection and on waiting for data.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		// registers schemes for both http and https

		try {
			final KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			final SchemeRegistry registry = new SchemeRegistry();
			// Plain http on port 80 and https on port 443 are the only schemes registered for the
			// pooled connection manager.
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Any setup failure falls back to a default client without the timeouts, charset and
			// schemes configured above.
			return new DefaultHttpClient();
		}
	}
}
