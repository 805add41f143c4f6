package com.dalromex.vision.oauth;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the dialog's pages in its web view and hands the redirect address to the dialog.
 */
final class RedirectWebViewClient extends WebViewClient {

	final AuthDialog dialog;

	RedirectWebViewClient(AuthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// This is a prefix match, because the redirect carries its result as parameters after the
		// address.
		if (url.startsWith(AuthConnection.REDIRECT_URI)) {
			dialog.onRedirect(url);
			// Returning true keeps the web view from loading the custom-scheme address.
			return true;
		}
		return false;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		dialog.onLoadError(description, errorCode, failingUrl);
	}
}
