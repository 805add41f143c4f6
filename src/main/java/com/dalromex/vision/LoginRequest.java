/*
 * Sends a login request built from the login screen's trimmed username and password. On an OK
 * status it stores the returned server and port values in the settings and enters the app; any
 * other status is shown on the login screen.
 */
package com.dalromex.vision;

import android.content.Context;

import com.dalromex.vision.net.ApiRequest;
import com.dalromex.vision.net.HttpRequestTask;
import com.dalromex.vision.net.RequestResult;
import com.dalromex.vision.net.RequestType;
import com.dalromex.vision.net.ResultStatus;
import com.dalromex.vision.settings.SettingsEditor;

public final class LoginRequest extends HttpRequestTask
{


	final LoginScreen loginScreen;

	public LoginRequest(final LoginScreen loginScreenActivity, final Context context)
	{
		super(true,context);
		loginScreen = loginScreenActivity;
	}

	@Override
	public final ApiRequest createRequest()
	{
		final ApiRequest request = RequestType.Login;

		final String[] args = { loginScreen.usernameField.getText().toString().trim(),
				loginScreen.passwordField.getText().toString().trim()};

		// The same two strings are set as both the request's args and its values.
		request.setArgs(args);
		request.setValues(args);

		return request;
	}

	@Override
	public final void onResult(final RequestResult result)
	{
		if (ResultStatus.OK.equals(result.getStatus()))
		{
			String[] v = result.getValues();

			final SettingsEditor editor = VippieApplication.getSettings()
					.getSettingsStore();

			// v[0] fills the server, the tunnel remote IP and the tunnel local id, and v[1] to
			// v[3] fill the SIP port, tunnel port and tunnel remote port. The result must
			// therefore hold at least four values.
			editor.get("settings_key_sip_server").set(v[0]);
			editor.get("settings_key_sip_tunnel_remote_ip").set(v[0]);
			editor.get("settings_key_sip_tunnel_local_id").set(v[0]);
			editor.get("settings_key_sip_port").set(v[1]);
			editor.get("settings_key_sip_tunnel_port").set(v[2]);
			editor.get("settings_key_sip_tunnel_remote_port").set(v[3]);
			editor.commit();

			loginScreen.saveAndEnter();

		}
		else
		{
			LoginScreen.showResponse(loginScreen, result);
		}
	}
}
