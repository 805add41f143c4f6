/*
 * Posts the device id to the state endpoint and turns the reply into a RegistrationState for the
 * listener. A JSON reply must carry a status text under s and a numeric string under c. When the
 * post throws, the listener gets code -1 once, and the empty reply then skips parsing. A reply of
 * three characters or fewer, or one that fails to parse, produces no callback. In that case
 * nothing in this chain posts another poll.
 */
package com.dalromex.vision.registration;

import com.dalromex.vision.net.HttpSender;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationStateCheck {
	private RegistrationStateListener listener;

	public RegistrationStateCheck(RegistrationStateListener listener) {
		this.listener = listener;
	}

	public final void checkRegistrationState(String deviceId) {
	
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("udid", deviceId));
		String response = "";

		HttpSender httpSender = new HttpSender();

		try {
			response = httpSender.post(params,
					"https://sip.registration.example/ds.ashx", null);
		} catch (Exception ex) {
			LogFacade.error("Error sending registration set one request ", ex);
			listener.onStateResult(deviceId, new RegistrationState(this,
					"error", -1));
		}

		RegistrationState state = null;
		// Replies longer than three characters are assumed to be JSON; shorter ones are dropped
		// without a callback.
		if (response.length() > 3) {// json object?
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				String accountStatus = jsonObject.getString("s");
				// A non-numeric "c" throws NumberFormatException, which is logged like a
				// malformed reply.
				int statusCode = Integer.parseInt(jsonObject.getString("c"));
				state = new RegistrationState(this, accountStatus, statusCode);
			    listener.onStateResult(deviceId, state);
			} catch (JSONException e) {
				LogFacade.debug("RegistrationSmsStateCheck: error or not a JsonObject "
						+ response);
				e.printStackTrace();
			} catch (NumberFormatException e) {
				LogFacade.debug("RegistrationSmsStateCheck: error or not a JsonObject "
						+ response);
				e.printStackTrace();
			}
		}
	}

}
