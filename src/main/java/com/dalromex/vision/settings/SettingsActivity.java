/*
 * Preference screen for the dialer's account, SIP, media and ringtone options. onCreate has the
 * settings store load against the default shared preferences, inflates the layout, removes entries
 * that do not apply, and fills in enabled states and summaries. Each later edit arrives in
 * onSharedPreferenceChanged, which only marks the follow-up it needs (re-register or full SIP
 * restart) and refreshes summaries. onPause saves the preferences through the store and, while the
 * account is active, acts on those marks once and clears them. Deactivation runs from a click,
 * through a confirmation dialog and SettingsHandler, to the static requestDeactivation.
 */
package com.dalromex.vision.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.VippiePreferenceActivity;
import com.dalromex.vision.dialer.SimpleWebView;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.util.DeviceInfo;
import com.jalvatra.audio.bluetooth.BluetoothHandler;
import com.jalvatra.config.SipSettings;
import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SettingsActivity extends VippiePreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Created in the constructor as a SettingsHandler; DeactivateConfirmListener posts to it, so
	 * deactivation runs on the thread that built the activity.
	 */
	Handler handler;

	/**
	 * Set by preference edits and consumed in onPause; when both are set, restartSipPending takes
	 * precedence over reregisterPending.
	 */
	private boolean reregisterPending;
	private boolean restartSipPending;

	private boolean xmppRestartPending;
	Map pendingValues = new HashMap();
	private boolean presenceChanged;

	public SettingsActivity() {
		handler = new SettingsHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The store load runs before super.onCreate and inflation, ahead of any preference being
		// read by the screen.
		SettingsHost host = VippieApplication.getSettings();
		host.getSettingsStore().load(
				PreferenceManager.getDefaultSharedPreferences(this));
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.settings);
		// Registered after inflation, so edits made on the screen from here on reach
		// onSharedPreferenceChanged.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		final PreferenceScreen preferenceScreen = getPreferenceScreen();

		// Drops the SIP server category from the SIP screen, then removes the whole SIP screen
		// from the root when present.
		removePreferenceFrom("settings_key_category_sip_server",
				"settings_screen_sip", preferenceScreen);
		PreferenceScreen screen = (PreferenceScreen) preferenceScreen
				.findPreference("settings_screen_sip");
		if (screen != null) {
			preferenceScreen.removePreference(screen);
		}

		if (!"".equals("")) {
			try {
				int mask = Integer.parseInt("", 2);
				for (AdvancedSipSetting advancedSipSetting : AdvancedSipSetting
						.values()) {
					if ((advancedSipSetting.getMask() & mask) == 0) {
						advancedSipSetting.removeFromCategory(preferenceScreen);
					}
				}
			} catch (NumberFormatException e11) {
				LogFacade.debug("SettingActivity Cannot convert binary to int",
						e11);
			}
		}

		if (!"".equals("")) {
			removePreferenceFrom("settings_key_user_name",
					"settings_screen_sip", preferenceScreen);
		}

		removePreferenceFrom("settings_key_auto_answer_audio",
				"settings_screen_sip", preferenceScreen);
		removePreferenceFrom("settings_key_auto_answer_video",
				"settings_screen_sip", preferenceScreen);

		if (!"".equals("")) {
			removePreferenceFrom("settings_key_password",
					"settings_screen_sip", preferenceScreen);
		}

		// The XMPP screen is likewise removed from the root when present.
		screen = (PreferenceScreen) preferenceScreen
				.findPreference("settings_screen_xmpp");

		if (screen != null) {
			preferenceScreen.removePreference(screen);
		}

		// The push notification option is hidden on API levels below 8; the lookup is null-checked
		// first.
		if (DeviceInfo.getSdkVersion() < 8) {
			Preference p = preferenceScreen
					.findPreference("settings_key_push_notifications");
			if (p != null) {
				preferenceScreen.removePreference(p);
			}
		}

		// The Bluetooth option is removed when BluetoothHandler reports no support.
		if (!BluetoothHandler.isSupported()) {
			preferenceScreen.removePreference(preferenceScreen
					.findPreference("settings_key_bluetooth"));
		}

		preferenceScreen
				.findPreference("settings_screen_presence_subscriptions");
		// Clicks on the deactivation entry go to onPreferenceClick, which opens the confirmation
		// dialog; its summary has the app name formatted into the resource text.
		final PreferenceScreen deactivateScreen = (PreferenceScreen) preferenceScreen
				.findPreference("settings_deactivate_acount");
		deactivateScreen.setOnPreferenceClickListener(this);
		deactivateScreen.setSummary(String.format(
				getString(R.string.settings_deactivate_info),
				getString(R.string.app_name)));

		((PreferenceScreen) preferenceScreen
				.findPreference("settings_key_version")).setSummary(VippieApplication.getVersionName());
		((PreferenceScreen) preferenceScreen
				.findPreference("settings_key_website"))
				.setOnPreferenceClickListener(this);
		((PreferenceScreen) preferenceScreen
				.findPreference("settings_key_legal"))
				.setOnPreferenceClickListener(this);

		// Both ringtone check boxes get titles and summaries with the app name inserted into their
		// format strings.
		CheckBoxPreference useVippieRingtonePreference = (CheckBoxPreference) preferenceScreen
				.findPreference("settings_use_vippie_ringtone");
		useVippieRingtonePreference.setTitle(String.format(
				getString(R.string.settings_use_vippie_ringtone),
				getString(R.string.app_name)));
		useVippieRingtonePreference.setSummary(String.format(
				getString(R.string.settings_use_vippie_ringtone_summary),
				getString(R.string.app_name)));

		CheckBoxPreference useVippieSmsRingPreference = (CheckBoxPreference) preferenceScreen
				.findPreference("settings_use_vippie_sms_ring");
		useVippieSmsRingPreference.setTitle(String.format(
				getString(R.string.settings_use_vippie_sms_ring),
				getString(R.string.app_name)));
		useVippieSmsRingPreference.setSummary(String.format(
				getString(R.string.settings_use_vippie_sms_ring_summary),
				getString(R.string.app_name)));

		// The call-through entries are removed from the system screen, each only after its lookup
		// returns non-null.
		PreferenceScreen msgListPref = (PreferenceScreen) preferenceScreen
				.findPreference("settings_screen_system");
		Preference callthruEnabled = msgListPref
				.findPreference("settings_key_callthru_enabled");
		if (callthruEnabled != null) {
			msgListPref.removePreference(callthruEnabled);
		}
		Preference callthruNumber = msgListPref
				.findPreference("settings_key_callthru_number");
		if (callthruNumber != null) {
			msgListPref.removePreference(callthruNumber);
		}

		// Ringtone check boxes report clicks so the matching ringtone picker can be enabled or
		// disabled right away.
		CheckBoxPreference useVippieRingtones = (CheckBoxPreference) preferenceScreen
				.findPreference("settings_use_vippie_ringtone");
		if (useVippieRingtones != null) {
			useVippieRingtones.setOnPreferenceClickListener(this);
		}

		CheckBoxPreference useVippieSmsRing = (CheckBoxPreference) preferenceScreen
				.findPreference("settings_use_vippie_sms_ring");
		if (useVippieSmsRing != null) {
			useVippieSmsRing.setOnPreferenceClickListener(this);
		}

		// Initial enabled states and summaries are set here because the change listener only fires
		// on later edits.
		updateRingtoneState();
		updateSmsRingtoneState();
		updateSummaries();
		updateStunServerState();
		// Flags start cleared so only edits made during this visit trigger SIP actions in onPause.
		reregisterPending = false;
		restartSipPending = false;
		xmppRestartPending = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Runs on every pause, not only on exit, so settings are saved and pending SIP actions
		// applied whenever the screen leaves the foreground.
		super.onPause();
		SettingsHost host = VippieApplication.getSettings();
		SettingsEditor settingToSave = host.getSettingsStore();
		// Preferences are saved through the store and applied before any SIP step below reads
		// settings.
		settingToSave.save(getPreferenceScreen().getSharedPreferences());
		settingToSave.apply();
		boolean active = host.isActive();
		try {
			// Codec, SIP and XMPP actions run only while the account is set up.
			if (active) {
				AbstractSipManager sipManager = VippieApplication
						.getSipManager();
				try {
					// A codec setup failure is logged and does not stop the restart or re-register
					// steps.
					sipManager.getCodecs().initCodecs();
				} catch (Exception e1) {
					LogFacade.warn("SettingsActivity call initCodecs: " + e1);
				}
				// A full reset covers re-registration: changing the transport sets both flags, and
				// only the reset branch runs.
				if (restartSipPending) {
					sipManager.reset();
					sipManager.setRegisterOnReset(false);
				} else if (reregisterPending) {
					LogFacade
							.debug("SettingsActivity onPause() reregistering");
					// Re-registration alone also restarts screen monitoring.
					VippieApplication.reregister();
					LogFacade
							.debug("Register triggered by settings activity close");
					VippieApplication.startScreenMonitoring();
				}
				if (xmppRestartPending) {
					host.getXmppConnection();
				}
				// Flags are cleared only on the active path; while inactive they stay set and are
				// acted on at a later pause of this instance once the account is active.
				restartSipPending = false;
				reregisterPending = false;
				xmppRestartPending = false;
			}
		} catch (Exception e) {
			// Any failure in the SIP steps is logged and swallowed so the pause completes.
			LogFacade.debug(e);
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// Every key except the two presence keys marks a re-registration. The chain below flags a
		// full SIP restart for proxy, transport, security, auto-server, STUN, ICE, TURN,
		// presence-publishing and video keys.
		if (key.equals("settings_key_sip_presence_status")
				|| key.equals("settings_key_sip_presence")) {
		} else {
			reregisterPending = true;
		}

		if (key.equals("settings_key_outbound_proxy")
				|| key.equals("settings_key_transport")
				|| key.equals("settings_key_call_security_mode")
				|| key.equals("settings_disable_auto_server")) {
			restartSipPending = true;
		} else if (key.equals("settings_key_stun_mode")) {
			// The STUN server entry is enabled or disabled to match the new mode before the
			// restart is flagged.
			updateStunServerState();
			restartSipPending = true;
		} else if (key.equals("settings_key_stun_server")
				|| key.equals("settings_key_enabled_ice")
				|| key.equals("settings_key_enabled_turn")
				|| key.equals("settings_key_turn_realm")
				|| key.equals("settings_key_turn_server")
				|| key.equals("settings_key_turn_username")) {
			restartSipPending = true;
		} else if (key.equals("settings_key_sip_presence_publish_method")) {
			restartSipPending = true;
		} else if (key.equals("settings_key_push_notifications")) {
			// Push follows the check box.
			if (sharedPreferences.getBoolean(key, true)) {
				VippieApplication.enablePush();
			} else {
				VippieApplication.disablePush();
			}
		} else if (key.equals("settings_key_video_bps")
				|| key.equals("settings_key_video_res")
				|| key.equals("settings_key_video_fps")) {
			restartSipPending = true;
		} else if (key.equals("settings_key_sip_presence")
				|| key.equals("settings_key_sip_presence_status")) {
			// Presence keys only set this flag; they neither re-register nor restart.
			presenceChanged = true;
		}

		// Summaries are refreshed after every change so the displayed text matches the saved
		// value.
		updateSummaries();

		if ("settings_key_xmpp_server_list".equals(key)) {
		}
	}

	/**
	 * Enables the STUN server entry only when the stored STUN mode parses to 2. A missing or
	 * non-numeric mode, such as the empty default, throws NumberFormatException, which is logged;
	 * stunMode stays 0 and the entry is disabled.
	 */
	private void updateStunServerState() {
		Preference p = getPreferenceScreen().findPreference(
				"settings_key_stun_server");

		if (p != null) {
			int stunMode = 0;
			try {
				stunMode = Integer
						.parseInt(getPreferenceScreen().getSharedPreferences()
								.getString("settings_key_stun_mode", ""));
			} catch (Exception e) {
				LogFacade.debug(e);
			}
			p.setEnabled(stunMode == 2);
		}
	}

	/**
	 * Sets each entry's summary from its stored value. Text entries show the value, or a fallback
	 * resource string when it is blank; list entries show the label of the selected item. Entries
	 * absent from the screen are skipped by the null checks.
	 */
	private void updateSummaries() {
		PreferenceScreen pref = getPreferenceScreen();
		SharedPreferences sharePrefs = pref.getSharedPreferences();

		String value = sharePrefs.getString("settings_key_user_name", "");
		Preference myPref = (Preference) pref
				.findPreference("settings_key_user_name");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_user_name_summary) : value);
		}

		value = sharePrefs.getString("settings_key_display_name", "");
		myPref = (Preference) pref.findPreference("settings_key_display_name");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_display_name_summary) : value);
		}

		value = sharePrefs.getString("settings_key_sip_server", "");
		myPref = (Preference) pref.findPreference("settings_key_sip_server");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_server_summary) : value);
		}

		value = sharePrefs.getString("settings_key_sip_port", "");
		myPref = (Preference) pref.findPreference("settings_key_sip_port");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_sip_port_summary) : value);
		}

		// getEntry returns the label matching the current value, or null when no item matches,
		// which leaves the summary empty.
		ListPreference transportPref = (ListPreference) pref
				.findPreference("settings_key_transport");
		if (transportPref != null) {
			transportPref.setSummary(transportPref.getEntry());
		}

		ListPreference securityModePref = (ListPreference) pref
				.findPreference("settings_key_call_security_mode");
		if (securityModePref != null) {
			securityModePref.setSummary(securityModePref.getEntry());
		}

		ListPreference dtmfModegPref = (ListPreference) pref
				.findPreference("settings_key_dtmf_mode");
		if (dtmfModegPref != null) {
			dtmfModegPref.setSummary(dtmfModegPref.getEntry());
		}

		ListPreference messageTypePref = (ListPreference) pref
				.findPreference("settings_key_message_type");
		if (messageTypePref != null) {
			messageTypePref.setSummary(messageTypePref.getEntry());
		}

		value = sharePrefs.getString("settings_key_auth_user_name", "");
		myPref = (Preference) pref.findPreference("settings_key_auth_user_name");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_auth_user_name_summary) : value);
		}

		value = sharePrefs.getString("settings_key_outbound_proxy", "");
		myPref = (Preference) pref.findPreference("settings_key_outbound_proxy");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_outbound_proxy_summary) : value);
		}

		ListPreference stunModePreference = (ListPreference) pref
				.findPreference("settings_key_stun_mode");
		if (stunModePreference != null) {
			stunModePreference.setSummary(stunModePreference.getEntry());
		}

		value = sharePrefs.getString("settings_key_stun_server", "");
		myPref = pref.findPreference("settings_key_stun_server");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_stun_server_summary) : value);
		}

		value = sharePrefs.getString("settings_key_turn_server", "");
		myPref = pref.findPreference("settings_key_turn_server");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_turn_server_summary) : value);
		}

		value = sharePrefs.getString("settings_key_turn_realm", "");
		myPref = pref.findPreference("settings_key_turn_realm");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_turn_realm_summary) : value);
		}

		value = sharePrefs.getString("settings_key_turn_username", "");
		myPref = pref.findPreference("settings_key_turn_username");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_turn_user_summary) : value);
		}

		value = sharePrefs.getString("settings_key_turn_realm", "");
		myPref = pref.findPreference("settings_key_turn_realm");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_turn_pass_summary) : value);
		}

		ListPreference presencePref = (ListPreference) pref
				.findPreference("settings_key_sip_presence");
		if (presencePref != null) {
			presencePref.setSummary(presencePref.getEntry());
		}

		value = sharePrefs.getString("settings_key_sip_presence_status", "");

		ListPreference presencePublishPref = (ListPreference) pref
				.findPreference("settings_key_sip_presence_publish_method");

		if (presencePublishPref != null) {
			presencePublishPref.setSummary(presencePublishPref.getEntry());
		}

		value = sharePrefs.getString("settings_key_voice", "");
		myPref = pref.findPreference("settings_key_voice");
		if (myPref != null) {
			myPref.setSummary(isBlank(value) ? getString(
					R.string.settings_key_voice_summary) : value);
		}

		ListPreference callPref = (ListPreference) pref
				.findPreference("settings_key_default_call");
		if (callPref != null) {
			callPref.setSummary(callPref.getEntry());
		}

		ListPreference bpsPref = (ListPreference) pref
				.findPreference("settings_key_video_bps");
		if (bpsPref != null) {
			bpsPref.setSummary(bpsPref.getEntry());
		}

		ListPreference resPref = (ListPreference) pref
				.findPreference("settings_key_video_res");
		if (resPref != null) {
			resPref.setSummary(resPref.getEntry());
		}

		ListPreference fpsPref = (ListPreference) pref
				.findPreference("settings_key_video_fps");
		if (fpsPref != null) {
			fpsPref.setSummary(fpsPref.getEntry());
		}

		ListPreference nativeCallPref = (ListPreference) pref
				.findPreference("settings_key_native_call_mode");
		if (nativeCallPref != null) {
			nativeCallPref.setSummary(nativeCallPref.getEntry());
		}
	}

	/**
	 * Looks up both screenKey and key under the root screen, so either may be nested, then removes
	 * key from that screen. It does nothing when screenKey is absent.
	 */
	private static void removePreferenceFrom(String key, String screenKey,
			PreferenceScreen preferenceScreen) {
		PreferenceScreen screen = (PreferenceScreen) preferenceScreen
				.findPreference(screenKey);
		if (screen != null) {
			screen.removePreference(preferenceScreen.findPreference(key));
		}
	}

	/**
	 * Only null and "" count as blank; a value of a single space is shown as it is.
	 */
	private static boolean isBlank(String notBlank) {
		return (notBlank == null) || (notBlank.equals(""));
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if ("settings_deactivate_acount".equals(key)) {
			// Yes posts the deactivation message through DeactivateConfirmListener; Cancel does
			// nothing.
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(R.string.settings_deactivate_title);
			alertBuilder
					.setMessage(getString(R.string.settings_deactivate_msg));
			alertBuilder.setPositiveButton("Yes",
					new DeactivateConfirmListener(this));
			alertBuilder.setNegativeButton("Cancel",
					new DeactivateCancelListener(this));
			AlertDialog dialog = alertBuilder.create();
			dialog.show();
		} else if ("settings_key_website".equals(key)) {
			// Opens the website URL from resources with a generic view intent.
			startActivity(new Intent("android.intent.action.VIEW", Uri
					.parse(getString(R.string.dialer_website))));
		} else if ("settings_key_legal".equals(key)) {
			// The licence page opens inside the app's SimpleWebView rather than in another app.
			String url = getString(R.string.dialer_eula);
			Intent eula = new Intent(this, SimpleWebView.class);
			SimpleWebView.putUrl(eula, url);
			startActivity(eula);
		} else if ("settings_use_vippie_ringtone".equals(key)) {
			updateRingtoneState();
		} else if ("settings_use_vippie_sms_ring".equals(key)) {
			updateSmsRingtoneState();
		}
		return false;
	}

	/**
	 * The custom SMS ringtone picker is usable only while the app's own SMS ring is unchecked;
	 * both preferences must exist on the screen.
	 */
	private void updateSmsRingtoneState() {
		CheckBoxPreference checkPref = (CheckBoxPreference) findPreference("settings_use_vippie_sms_ring");
		Preference smsRingtonePref = (Preference) findPreference("settings_sms_key_ringtone");
		smsRingtonePref.setEnabled(!checkPref.isChecked());

	}

	/**
	 * The same rule applies to the call ringtone: the picker is enabled only while the app's own
	 * ringtone is unchecked.
	 */
	private void updateRingtoneState() {
		CheckBoxPreference checkPref = (CheckBoxPreference) findPreference("settings_use_vippie_ringtone");
		Preference ringtonePref = (Preference) findPreference("settings_key_ringtone");
		ringtonePref.setEnabled(!checkPref.isChecked());
	}

	/**
	 * Posts the caller id as l and the password as p to the deactivation endpoint and returns the
	 * response text. Any exception is logged and yields null; SettingsHandler treats exactly "200"
	 * as success.
	 */
	static String requestDeactivation() {
		List params = new ArrayList(2);
		SipSettings settings = VippieApplication.getSettings();
		params.add(new BasicNameValuePair("l", settings.getCallerId()));
		params.add(new BasicNameValuePair("p", settings.getPassword()));
		String responce = null;
		HttpSender httpSender = new HttpSender();
		try {
			responce = httpSender
					.post(params, "https://sip2.provider.example/remove.ashx", null);
		} catch (Exception e) {
			LogFacade.error("Error deactivating account ", e);
		}
		return responce;
	}
}
