/*
 * Generates a random password and sends it with the device details, number and pin in the second
 * registration request on its own thread. The reply is then turned into listener callbacks. A
 * reply of seven or more characters is taken as the new account's identifier and saves result 1100
 * for the number. Shorter replies are read as numeric status codes.
 */
package com.dalromex.vision.registration;

import android.os.Build;

import com.dalromex.vision.net.AccountHttpSender;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.util.StringUtils2;
import com.jalvatra.util.LogFacade;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class RegistrationStep2Request extends Thread{
	
	final RegistrationManager manager;
	final String phoneNumber;
	final String countryCode;
	final String pinCode;
	final boolean useSpnEndpoint;
	
	/**
	 * Takes the phone number before the country code, the reverse of RegistrationStep1Request's
	 * constructor.
	 */
	RegistrationStep2Request(RegistrationManager mgr, String number,
			String code, String pCode, boolean spnEnpoint){
		this.manager = mgr;
		this.phoneNumber = number;
		this.countryCode = code;
		this.pinCode = pCode;
		this.useSpnEndpoint = spnEnpoint;
	}
	
        @Override
	public final void run() {

		// Generate a new password
		String charSet = new StringBuilder()
				.append("abcdefghijklmnopqrstuwxyz").append("1234567890")
				.append("ABCDEFGHIJKLMNOPQRSTUWXYZ")
				.toString();
		
            String generatedPass;
            Random generator = new SecureRandom();
            // Draws 13 characters from the set with SecureRandom. It repeats until isValidPassword
            // finds an uppercase letter, a lowercase letter and a digit in the result.
            do{
                generatedPass = "";
		for (int i = 0; i < 13; i++) {
			int position = generator.nextInt(59);
			generatedPass = (new StringBuilder()).append(generatedPass)
					.append(charSet.charAt(position)).toString();
		}
            } while( !RegistrationValidator.isValidPassword(generatedPass));

		String deviceId = manager.deviceId;
		String countryCode = this.countryCode;
		String phoneNumber = this.phoneNumber;
		String pinCode = this.pinCode;
	
		String response = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>(8);
		params.add(new BasicNameValuePair("os", "and"));
		params.add(new BasicNameValuePair("osvn", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("udid", deviceId));
		params.add(new BasicNameValuePair("d", (new StringBuilder())
				.append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
				.toString()));
		params.add(new BasicNameValuePair("cc", countryCode));
		params.add(new BasicNameValuePair("pn", countryCode + phoneNumber));
		params.add(new BasicNameValuePair("p", generatedPass));
		params.add(new BasicNameValuePair("code", pinCode));
		// The generated password is replaced by *** in the logged parameter list.
		LogFacade.debug("RegistrationHandler step 2: "
				+ params.toString().replace(generatedPass, "***"));
		
		HttpSender httpSender = null;
		String url;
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
			LogFacade.debug("response: " + response);
			if (StringUtils2.isEmpty(response)) {
				response = "001";
			}

		} catch (Exception ex) {
			LogFacade.error("Error sending registration set one request ", ex);
			response = "001";
		}

		int responseStatus = 0;
		// A reply of seven or more characters goes to showActivatedAccount as its first argument,
		// with the generated password as its second.
		if (response.length() >= 7) {
			if (StringUtils2.isEmpty(generatedPass)
					|| StringUtils2.isEmpty(response)) {
				manager.listener.onActivationPending();
			} else {
				manager.listener.showActivatedAccount(response, generatedPass,
						countryCode, phoneNumber);
				String key = (new StringBuilder()).append(countryCode)
						.append(phoneNumber).toString();
				// 1100 falls to the default cases of the saved-state checks, so a later start with
				// this number runs step 1.
				String status = String.valueOf(1100);
				manager.saveState(key, status);
			}
		} else {
			try {
				responseStatus = Integer.parseInt(response);
				LogFacade.debug((new StringBuilder())
						.append("RegistrationActivity: step 2 response code ")
						.append(response).toString());
			} catch (Exception ex) {
				ex.printStackTrace();
				responseStatus = 0;
			}

			// Runs for every short reply before the switch; for example a failed post becomes 001,
			// parses to 1, and gives onCallbackFailed then onCodeRequested.
			manager.listener.onCallbackFailed();

			switch (responseStatus) {
			case 405:
				manager.listener.onCodeFailed();
				break;

			case 1:
				manager.listener.onCodeRequested();
				break;

			case 412:
				manager.listener.onAccountReady();
				break;
			case 441:
                manager.listener.onMaintenance();
                break;
			case 436:
                manager.listener.onCallbackDone();
                break;
			default:
				break;
			}
		}
	}

}
