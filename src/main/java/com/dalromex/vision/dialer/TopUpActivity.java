/*
 * Loads the top-up page from the dialer_top_up string, passing the caller id as the URL-encoded
 * "l" parameter. JavaScript is on, a TopUpActivityHolder is exposed to the page as "cpjs", and
 * TopUpWebViewClient handles navigation. showLoadError shows a toast for a connection failure.
 */
package com.dalromex.vision.dialer;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;

/**
 * The provider's top-up page for the account's login; the page closes the screen with a link to
 * "#exit".
 */
public class TopUpActivity extends VippieActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_up);
		WebView page = (WebView) findViewById(R.id.top_up_web);
		page.getSettings().setJavaScriptEnabled(true);
		page.addJavascriptInterface(new TopUpActivityHolder(this), "cpjs");
		page.setWebViewClient(new TopUpWebViewClient(this));
		// Uri.encode escapes the id, so a caller id "a b" becomes "?l=a%20b".
		page.loadUrl(getString(R.string.dialer_top_up) + "?l="
				+ Uri.encode(VippieApplication.getSettings().getCallerId()));
	}

	final void showLoadError() {
		Toast.makeText(this, R.string.http_connection_failed, Toast.LENGTH_LONG).show();
	}
}
