package com.dalromex.vision.oauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A session with the social network: its access token and expiry, the sign-in that gets them,
 * and the network's web dialogs (such as "feed"), each shown in an AuthDialog.
 */
public final class AuthConnection implements AuthListener {

	/**
	 * The action (for example "oauth" or "feed") and the encoded parameters follow this prefix.
	 */
	static final String DIALOG_URL = "https://m.facebook.com/dialog/";
	/** The address the network's pages go to when done; AuthDialog stops there. */
	static final String REDIRECT_URI = "fbconnect://success";

	private final String appId;
	private String accessToken;
	/** Milliseconds since 1970; 0 never expires. */
	private long accessExpires;
	private AuthListener signInListener;

	public AuthConnection(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		// A null token is never valid. Expiry is compared with the device clock, so a wrong clock
		// changes the answer.
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** The sign-in page asks the user for the permissions; the session keeps the granted token. */
	public void authorize(Activity activity, String[] permissions, AuthListener listener) {
		// Kept so the dialog's answer, which comes to this object, is passed on. A later authorize
		// replaces it.
		signInListener = listener;
		Bundle params = new Bundle();
		params.putString("client_id", appId);
		params.putString("scope", TextUtils.join(",", permissions));
		params.putString("type", "user_agent");
		open(activity, "oauth", params, this);
	}

	/** A web dialog of the network with the parameters, made as the session's user. */
	public void dialog(Context context, String action, Bundle params, AuthListener listener) {
		// This writes into the caller's Bundle. The token is added only while the session is
		// valid.
		params.putString("app_id", appId);
		if (isSessionValid()) {
			params.putString("access_token", accessToken);
		}
		open(context, action, params, listener);
	}

	private static void open(Context context, String action, Bundle params, AuthListener listener) {
		// This also changes the caller's Bundle. display and redirect_uri replace any values
		// already given.
		params.putString("display", "touch");
		params.putString("redirect_uri", REDIRECT_URI);
		new AuthDialog(context, DIALOG_URL + action + "?" + UrlParams.encodeUrl(params), listener).show();
	}

	/** The sign-in answered with "access_token" and "expires_in" (seconds; 0 never expires). */
	@Override
	public void onComplete(Bundle values) {
		setAccessToken(values.getString("access_token"));
		String expiresIn = values.getString("expires_in");
		if (expiresIn != null && !expiresIn.equals("0")) {
			// For example, "3600" gives now + 3,600,000 ms. A non-numeric value throws
			// NumberFormatException.
			setAccessExpires(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
		} else {
			setAccessExpires(0);
		}
		// A reply without access_token fails here even when expires_in came.
		if (isSessionValid()) {
			signInListener.onComplete(values);
		} else {
			signInListener.onFailure(new FailureException("no access token"));
		}
	}

	@Override
	public void onFailure(FailureException e) {
		// signInListener is set only by authorize, so these callbacks rely on it having run first.
		signInListener.onFailure(e);
	}

	@Override
	public void onCancel() {
		signInListener.onCancel();
	}

	@Override
	public void onError(AuthException e) {
		signInListener.onError(e);
	}
}
