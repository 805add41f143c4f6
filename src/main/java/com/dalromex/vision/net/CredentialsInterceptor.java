/*
 * Makes requests carry Basic credentials before any server challenge; HttpRequestTask puts it
 * first in the client's interceptor chain, and on each request it reads the target auth state,
 * credentials provider and host from the execution context.
 */
package com.dalromex.vision.net;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

 final class CredentialsInterceptor implements HttpRequestInterceptor {
	final HttpRequestTask owner;

	CredentialsInterceptor(HttpRequestTask task) {
		this.owner = task;
	}

	public final void process(HttpRequest request,
			HttpContext httpcontext) {

		AuthState authstate = (AuthState) httpcontext.getAttribute("http.auth.target-scope");
		
		CredentialsProvider credentialsprovider = (CredentialsProvider) httpcontext.getAttribute("http.auth.credentials-provider");
		
		HttpHost httphost = (HttpHost) httpcontext.getAttribute("http.target_host");

		// Only when no scheme is set yet does it attach Basic with credentials matching the target
		// host and port; with no match the request goes out unauthenticated.
		if (authstate.getAuthScheme() == null) {
			Credentials credentials = credentialsprovider.getCredentials(new AuthScope(
					httphost.getHostName(), httphost.getPort()));
			if (credentials != null) {
				authstate.setAuthScheme(new BasicScheme());
				authstate.setCredentials(credentials);
			}
		}
	}
}
