/*
 * Runs the first registration request on its own thread and turns the reply into listener
 * callbacks and a saved per-number result. The key is the country code followed by the number. A
 * long reply is read as JSON carrying existing account values. A short reply is read as a numeric
 * status. The codes saved here are the ones RegistrationManager.startRegistration reads back later
 * to decide whether to call again.
 */
package com.dalromex.vision.registration;

import com.dalromex.vision.net.AccountHttpSender;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.util.StringUtils2;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class RegistrationStep1Request extends Thread{
	
	final RegistrationManager manager;
	final String countryCode;
	final String phoneNumber;
	final String pinCode;
	final boolean useSpnEndpoint;
	
	RegistrationStep1Request(RegistrationManager manager, String countryCode,
			String phoneNumber, String pinCode, boolean spnEndpoint){
		this.manager = manager;
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
		this.pinCode = pinCode;
		this.useSpnEndpoint = spnEndpoint;
	}
	
	@Override
	public final void run() {
		String countryCode = this.countryCode;
		String phoneNumber = this.phoneNumber;
		String deviceId = manager.deviceId;
		String pinCode = this.pinCode;

		// 001 stands in for no reply; it parses to 1, so an empty reply or failed post ends in
		// onCodeRequested.
		String response = "001";
		List<NameValuePair> params = new ArrayList<NameValuePair>(5);
		params.add(new BasicNameValuePair("os", "and"));
		params.add(new BasicNameValuePair("udid", deviceId));
		params.add(new BasicNameValuePair("cc", countryCode));
		// The pn value joins country code and number the same way as the preference key, for
		// example 49 and 1234 give 491234.
		params.add(new BasicNameValuePair("pn", countryCode + phoneNumber));
		params.add(new BasicNameValuePair("code", pinCode));
		LogFacade.debug("RegistrationHandler: step 1" + params.toString());
		HttpSender httpSender = null;
		String url;
		// The flag picks both the sender class and the endpoint.
		if (useSpnEndpoint == true) {
			httpSender = new AccountHttpSender();
			url = "https://sip.registration.example/spn.ashx";
		} else {
			httpSender = new HttpSender();
			url = "https://sip.registration.example/register.ashx";
		}
		try {
			response = httpSender.post(params, url,
					null);
			if (StringUtils2.isEmpty(response)) {
				response = "001";
			}
		} catch (Exception ex) {
			LogFacade.error("Error sending registration set one request ", ex);
			response = "001";
		}

		int responseStatus = 0;
		// Any reply longer than three characters, even a numeric one such as 1100, goes to the
		// JSON branch.
		if (response.length() > 3) {// json object?
		    JSONObject jsonObject;
        try {
        	jsonObject = new JSONObject(response);
            String login = jsonObject.getString("l");
            String pass = jsonObject.getString("p");
            // Both l and p must be non-empty; they are passed as the first two arguments of
            // showExistingAccount.
            if (!StringUtils2.isEmpty(pass) && !StringUtils2.isEmpty(login)) {
                manager.listener.showExistingAccount(login, pass, countryCode, phoneNumber);
                String key = (new StringBuilder()).append(countryCode)
                        .append(phoneNumber).toString();
                // 1100 matches no case in handleSavedState or resumeCallback, so a later start
                // with this number runs step 1 again.
                String status = String.valueOf(1100);
                manager.saveState(key, status);
            } else {
                manager.listener.onActivationPending();
                LogFacade.debug("RegistrationHandler: login:" + login + " pass:"
                        + (StringUtils2.isEmpty(pass) ? pass : "***"));
            }
        } catch (JSONException e) {
            LogFacade.debug("Registration Activity: error or not a JsonObject " + response);
            e.printStackTrace();
        }

		} else {
			try {
				responseStatus = (Integer.parseInt(response));
				LogFacade.debug((new StringBuilder())
						.append("RegistrationActivity: step 1 response code ")
						.append(response).toString());
			} catch (Exception ex) {
				ex.printStackTrace();
				responseStatus = 0;
			}

			// Codes 403, 201, 421, 422 and 202 are saved under the number's key; 1, 414, 436, 441
			// and unknown codes leave the saved state unchanged.
			switch (responseStatus) {
			case 1:
				manager.listener.onCodeRequested();
				break;

			case 403: {
				manager.listener.onCodeSent();
				String key = (new StringBuilder()).append(countryCode)
						.append(phoneNumber).toString();
				manager.saveState(key, response);
			} break;

			case 414:
				manager.notifyTooManyAttempts();
				break;
			// Resets progress and starts polling before saving. The saved 201 lets a later start
			// resume polling without sending step 1 again.
			case 201: {	
							manager.listener.onProgressReset();
							manager.scheduleRetry();
						String key = (new StringBuilder()).append(countryCode)
								.append(phoneNumber).toString();
						manager.saveState(key, response);
			} break;
			case 421: {
							manager.notifyRetryLater();
						String key = (new StringBuilder()).append(countryCode)
								.append(phoneNumber).toString();
						manager.saveState(key, response);
			} break;
			case 422: {
						manager.notifyStep1Error();
						String key = (new StringBuilder()).append(countryCode)
								.append(phoneNumber).toString();
						manager.saveState(key, response);
			} break;
			case 202: {
                        manager.listener.onCallbackStarted();
						String key = (new StringBuilder()).append(countryCode)
								.append(phoneNumber).toString();
						manager.saveState(key, response);
			} break;
			case 436:
                manager.listener.onCallbackDone();
                break;
			case 441:
                manager.listener.onMaintenance();
                break;
			default:
				break;
			}
		}
	}

}
