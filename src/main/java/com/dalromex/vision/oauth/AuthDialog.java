package com.dalromex.vision.oauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalromex.vision.R;

/**
 * A web page of the social network with a close button. When the page goes to the redirect
 * address, its parameters are the result: the listener hears of completion, a cancel or a
 * failure; a page that can't load is an error.
 */
public class AuthDialog extends Dialog {

	final AuthListener listener;
	private final String url;

	public AuthDialog(Context context, String url, AuthListener listener) {
		super(context);
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or the feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(getContext());
		close.setText(R.string.button_close);
		close.setOnClickListener(new DismissClickListener(this));
		layout.addView(close);
		WebView page = new WebView(getContext());
		page.getSettings().setJavaScriptEnabled(true);
		page.setWebViewClient(new RedirectWebViewClient(this));
		layout.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		// The page is loaded after the client is set, so even the first redirect is caught.
		page.loadUrl(url);
	}

	/** "error" (or "error_type") in the parameters is a failure; "access_denied" is the user's no. */
	final void onRedirect(String redirectUrl) {
		Bundle values = UrlParams.parseUrl(redirectUrl);
		// error wins over error_type when both are present.
		String error = values.getString("error");
		if (error == null) {
			error = values.getString("error_type");
		}
		// The dialog is dismissed before the listener runs, so a listener that opens another
		// dialog finds this one gone.
		dismiss();
		if (error == null) {
			listener.onComplete(values);
		} else if (error.equals("access_denied")) {
			listener.onCancel();
		} else {
			listener.onFailure(new FailureException(error));
		}
	}

	final void onLoadError(String description, int errorCode, String failingUrl) {
		// Any load error ends the dialog, not only one on the first page.
		dismiss();
		listener.onError(new AuthException(description, errorCode, failingUrl));
	}
}
