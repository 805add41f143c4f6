/*
 * Reads and changes voicemail settings through HTTPS POSTs to one endpoint, always sending the
 * caller id and password from SettingsHost. fetchSettings posts only those credentials and parses
 * the response as JSON into VoicemailSettings. saveSettings adds the mode and email. An empty
 * email is sent as the text "NULL", and "NULL" read back becomes an empty email, so both
 * directions agree.
 */
package com.dalromex.vision.features.voicemail;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.settings.SettingsHost;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class VoicemailService {
	/**
	 * Returns true only when the response body is exactly "200". Any other body, or a thrown
	 * exception, gives false.
	 */
	public static boolean saveSettings(VoicemailSettings settings) {	
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		
		SettingsHost host = VippieApplication.getSettings();
		
		//username, pass first
		params.add(new BasicNameValuePair("l", host.getCallerId()));
		params.add(new BasicNameValuePair("p", host.getPassword()));
		
		//Voicemail mode
		params.add(new BasicNameValuePair("vm", settings.mode));
		
		//Email		
		String email = settings.email;
		// settings.email must not be null here, since equals is called on it.
		if(email.equals(""))
			params.add(new BasicNameValuePair("em", "NULL"));
		else
			params.add(new BasicNameValuePair("em", email));
				
		boolean isSuccessful = false;
		//Send the request
		HttpSender sender = new HttpSender();
		try {
			String response = sender.post(params, "https://api.service.example/vm.ashx", null);
			isSuccessful = ("200".equals(response));
		} catch (Exception e) {
			LogFacade.error("Error setting voicemail attachmend send email ", e);
		}
		return isSuccessful;
	}

	/**
	 * Returns the raw response body, or null when the POST throws.
	 */
	private static String fetchRawResponse() {
		SettingsHost host = VippieApplication.getSettings();
		String response = null;
		
		//setup the params for the http request
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("l", host.getCallerId()));
		params.add(new BasicNameValuePair("p", host.getPassword()));
		
		//request the settings
		HttpSender sender = new HttpSender();		
		try {
			response = sender.post(params, "https://api.service.example/vm.ashx", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public final static VoicemailSettings fetchSettings() {
		VoicemailSettings settings = null;
		String response = fetchRawResponse();
		LogFacade.verbose("Voicemail response: " + response);
		
		// A null response, invalid JSON, or JSON without "em" or "vm" makes this return null.
		if (response != null) {
			//parse the json
			try {
				JSONObject jObject = new JSONObject(response);				
				settings = new VoicemailSettings();
				String email = jObject.getString("em"); 
				settings.email = "NULL".equals(email) ? "" : email; 
				settings.mode  = jObject.getString("vm");				
			} catch (Exception e) {
				// Discards the partly filled object, so a caller never gets settings with only
				// some fields set.
				settings = null;
				LogFacade.error("MainVoicemailActivity: problem parsing response", e);
			}
		}
		return settings;
	}
}
