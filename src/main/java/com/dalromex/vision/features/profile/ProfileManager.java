package com.dalromex.vision.features.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.settings.SettingsEditor;
import com.jalvatra.config.SipSettings;
import com.jalvatra.util.LogFacade;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls for the profile; every request identifies the account by caller id in "l" and
 * display name in "p".
 */
public final class ProfileManager {

	private final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Fetches the user profile from the server. Returns the parsed JSONObject, or null when
	 * nothing was received or the response could not be parsed.
	 */
	public static JSONObject fetchProfile() {
		JSONObject jobj = null;
		try {
			final String responseString = requestProfile();

			// Server value
			String userProfileJson;
			// The reply is URL-decoded before JSON parsing; a null reply gives a null result.
			userProfileJson = (responseString != null ? URLDecoder.decode(responseString, "UTF-8") : null);

			jobj = (userProfileJson != null ? new JSONObject(userProfileJson) : null);

		} catch (JSONException e) {
			e.printStackTrace();

		}  catch (Exception e) {
			e.printStackTrace();

		}
		return jobj;
	}
	
	/**
	 * Upload profile data to the server.
	 * @return service response integer value
	 */
	public static int uploadProfile(UserProfile userProfile) {

		int response = 0;

		// Capacity 11 matches the eleven parameters added below.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(11);

		// user account information for identification
		final SipSettings settings = VippieApplication.getSettings();
		// l
		BasicNameValuePair username =
			new BasicNameValuePair("l", settings.getCallerId());
		params.add(username);
		// p
		BasicNameValuePair password = 
			new BasicNameValuePair("p", settings.getPassword());
		params.add(password);

		// fn
		BasicNameValuePair firstName = 
			new BasicNameValuePair("fn", userProfile.getFirstName());
		params.add(firstName);

		// ln
		BasicNameValuePair lastName = 
			new BasicNameValuePair("ln", userProfile.getLastName());
		params.add(lastName);

		// em
		BasicNameValuePair email = 
			new BasicNameValuePair("em", userProfile.getEmail());
		params.add(email);

		// co
		BasicNameValuePair country = 
			new BasicNameValuePair("co", userProfile.getCountry());
		params.add(country);

		// ci
		BasicNameValuePair city = 
			new BasicNameValuePair("ci", userProfile.getCity());
		params.add(city);

		// sx

		BasicNameValuePair gender =
			new BasicNameValuePair("sx", userProfile.getGender());
		params.add(gender);

		// tz
		BasicNameValuePair timezone = 
			new BasicNameValuePair("tz", String.valueOf(userProfile.getTimezone()));
		params.add(timezone);

		// bd
		if (!dateFormat.format(userProfile.getBirthDate()).equals("1900-01-01")) {
			String birthday = dateFormat.format(userProfile.getBirthDate());
			BasicNameValuePair day = new BasicNameValuePair("bd", birthday);
			params.add(day);
		} else {
			BasicNameValuePair day = new BasicNameValuePair("bd" ,"NULL");
			params.add(day);
		}

		// sp
		BasicNameValuePair sharePhone = 
			new BasicNameValuePair("sp",
					userProfile.getSharePhone() ? String.valueOf(1) : String.valueOf(UserProfile.DEFAULT_SHARE_PHONE
					));
		params.add(sharePhone);
		// the login and password entries are left out of the log
		LogFacade.debug("MyProfileManager setProfile: " + params.subList(2, params.size()).toString());
		HttpSender httpSender = new HttpSender();
		try {
			final String responseString = httpSender.post(params,
					"https://sip2.provider.example/pd.ashx", null);
			// The reply body must be a bare integer; anything else is logged and 0 is returned.
			response = Integer.parseInt(responseString);
			LogFacade.debug("response from setProfile from userProfile: " + response);
		} catch (Exception e) {
			LogFacade.error(e);
		}
		return response;
	}

	/**
	 * Stores submitted email in internal application settings
	 */
	public static void storeEmail(final String emailAddress) {
		SettingsEditor settingsEditor = VippieApplication.getSettings().getSettingsStore();
		final String emv = "my_profile_email";
		// Written under the my_profile_email setting and committed at once.
		settingsEditor.get(emv).set(emailAddress);
		settingsEditor.commit();
	}

	/**
	 * Submits the email address to the server.
	 * @return service response integer value
	 */
	public static int submitEmail(final String emailAddress) {

		int response = 0;

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(5);

		// user account information for identification
		final SipSettings settings = VippieApplication.getSettings();
		// l
		BasicNameValuePair username =
			new BasicNameValuePair("l", settings.getCallerId());
		params.add(username);
		// p
		BasicNameValuePair password = 
			new BasicNameValuePair("p", settings.getPassword());
		params.add(password);

		// em			
		BasicNameValuePair email = 
			new BasicNameValuePair("em", emailAddress);
		params.add(email);

		HttpSender sender = new HttpSender();

		try {
			final String responseString = sender.post(params,
					"https://sip2.provider.example/pd.ashx", null);
			response = Integer.parseInt(responseString);
			LogFacade.debug("response from setProfile: " + response);
		} catch (Exception e) {
			LogFacade.error(e);
		}

		return response;

	}
	
	/**
	 * Returns alc described in string formated as XML element
	 */
	public static String formatAlcText(final String alc, final String text) {
		// Values are inserted unescaped, so text holding '<' or '&' will change the XML.
		return String.format("<alc>%s</alc><text>%s</text>", alc, text);
	}

	/**
	 * Loads the avatar image stored for the account's caller id.
	 *
	 * @return Bitmap avatar image requested
	 */
	public static Bitmap loadAvatar() {
		// Path example: caller id 123 gives /sdcard/Vippie/avatars/123av.jpg; decodeFile returns
		// null when the file is missing or unreadable.
		String filePath = "/sdcard/Vippie/avatars/" +
				VippieApplication.getSettings().getCallerId() + "av.jpg";

		Bitmap image = BitmapFactory.decodeFile(filePath);

		return image;
	}

	/**
	 * private method responsible for messaging with server returning serialized JSON string
	 */
	private static String requestProfile() {
		// HTTP parameters
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);

		// user account information for identification
		final SipSettings settings = VippieApplication.getSettings();
		// l
		BasicNameValuePair username =
			new BasicNameValuePair("l", settings.getCallerId());
		params.add(username);
		// p
		BasicNameValuePair password = 
			new BasicNameValuePair("p", settings.getPassword());
		params.add(password);

		String responseString = null;
		HttpSender sender = new HttpSender();

		try {
			responseString = sender.post(params,
					"https://sip2.provider.example/profile.ashx", null);
			LogFacade.debug("response from Request profile: " + responseString);
		} catch (Exception e) {
			LogFacade.error(e);
		}

		// Null when the post threw.
		return responseString;
	}

	/**
	 * Sends the candidate username as "un" and returns the raw server reply; post exceptions are
	 * not caught here.
	 */
	public static String checkUsername(String username) {

		// HTTP parameters
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);

		// user account information for identification
		final SipSettings settings = VippieApplication.getSettings();
		// l
		BasicNameValuePair num =
			new BasicNameValuePair("l", settings.getCallerId());
		params.add(num);
		// p
		BasicNameValuePair disp = 
			new BasicNameValuePair("p", settings.getPassword());
		params.add(disp);

		// un
		BasicNameValuePair uname = 
			new BasicNameValuePair("un", username);
		params.add(uname);

		HttpSender sender = new HttpSender();

		String response = sender.post(params,
				"https://sip2.provider.example/un.ashx", null);

		return response;
	}
}
