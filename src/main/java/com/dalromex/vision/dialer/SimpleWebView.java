package com.dalromex.vision.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;

/**
 * Shows one web page, such as the EULA or the privacy policy, inside the app; links open in the
 * same view.
 */
public class SimpleWebView extends VippieActivity {

	/**
	 * Callers set these extras only through putUrl and putDefaults.
	 */
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_JAVASCRIPT = "javascript";

	public static void putUrl(Intent intent, String url) {
		intent.putExtra(EXTRA_URL, url);
	}

	/** The settings a provider page needs: JavaScript on. */
	public static void putDefaults(Intent intent) {
		intent.putExtra(EXTRA_JAVASCRIPT, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_web_view);
		WebView page = (WebView) findViewById(R.id.simple_web_view);
		// JavaScript stays off unless putDefaults set the extra.
		page.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra(EXTRA_JAVASCRIPT, false));
		// Links are handed to SimpleWebViewClient.
		page.setWebViewClient(new SimpleWebViewClient(this));
		page.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
