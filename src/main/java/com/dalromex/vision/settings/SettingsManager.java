/*
 * Each getter reads one settings_key_* value through the store's string, number and flag readers,
 * so a value saved as text by the settings screen and one saved typed by code read the same. Unset
 * or unparsable values fall back to the default passed at each call. Several getters share a key
 * (SIP_SERVER serves host, proxy and realm; DISPLAY_NAME serves account name and user agent), and
 * the setters write one key and commit it at once. The getters under the stack-defaults section
 * return constants and read nothing.
 */
package com.dalromex.vision.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings.System;

import com.dalromex.vision.R;
import com.dalromex.vision.service.xmpp.XmppAddress;
import com.jalvatra.config.Resolution;

import java.io.File;
import java.util.Locale;

/**
 * The settings host: every getter reads the app's default SharedPreferences, which the settings
 * screen, registration and login write under the settings_key_* names.
 * <p>
 * Some SipSettings getters carry another value than their name tells, as their callers use them:
 * getCallerId is the login and getDisplayName the password (the "l" and "p" of every account
 * request), getUserAgent the own phone number and isDtmfEnabled whether the account is set up.
 * isAutoServerDisabled tells whether the own number keeps the configured server.
 */
public final class SettingsManager implements SettingsHost {

	static final String USER_NAME = "settings_key_user_name";
	static final String PASSWORD = "settings_key_password";
	static final String DISPLAY_NAME = "settings_key_display_name";
	static final String FIRST_RUN = "settings_key_first_run";
	static final String REGISTERED = "settings_key_registered";
	static final String COUNTRY_CODE = "settings_key_country_code";
	static final String SIP_SERVER = "settings_key_sip_server";
	static final String SIP_PORT = "settings_key_sip_port";
	static final String TRANSPORT = "settings_key_transport";
	static final String SECURITY_MODE = "settings_key_call_security_mode";
	static final String STUN_MODE = "settings_key_stun_mode";
	static final String ICE = "settings_key_enabled_ice";
	static final String VIDEO_BPS = "settings_key_video_bps";
	static final String VIDEO_RES = "settings_key_video_res";
	static final String VIDEO_FPS = "settings_key_video_fps";
	static final String PUSH = "settings_key_push_notifications";
	static final String DEFAULT_CALL = "settings_key_default_call";
	static final String MESSAGE_TYPE = "settings_key_message_type";
	static final String BLUETOOTH = "settings_key_bluetooth";
	static final String AUTO_ANSWER = "settings_key_auto_answer_audio";
	static final String RINGTONE = "settings_key_ringtone";
	static final String SMS_RINGTONE = "settings_sms_key_ringtone";
	static final String OWN_RINGTONE = "settings_use_vippie_ringtone";
	static final String OWN_SMS_RING = "settings_use_vippie_sms_ring";
	static final String NO_AUTO_SERVER = "settings_disable_auto_server";
	static final String FIRST_AVATAR_CHECK = "first_avatar_check";
	static final String AVATAR_TIME = "settings_key_avatar_time";
	static final String STATUS = "settings_key_status";
	static final String VOICEMAIL_EMAIL = "settings_key_voicemail_email";

	private final Context context;
	private final SettingsEditor store;

	public SettingsManager(Context context) {
		this.context = context;
		// The default SharedPreferences of the given context are the same file the settings screen
		// writes, so every getter sees what the screen saved.
		this.store = new SettingsEditor(PreferenceManager.getDefaultSharedPreferences(context));
	}

	@Override
	public SettingsEditor getSettingsStore() {
		return store;
	}

	/**
	 * commit writes the store's one shared editor, so any value still pending from
	 * store.get(...).set(...) is written here too, not only this key.
	 */
	private void write(String key, String value) {
		store.get(key).set(value);
		store.commit();
	}

	// account

	@Override
	public String getCallerId() {
		return store.string(USER_NAME, "");
	}

	@Override
	public String getDisplayName() {
		return getPassword();
	}

	@Override
	public String getPassword() {
		return store.string(PASSWORD, "");
	}

	@Override
	public void setPassword(String password) {
		write(PASSWORD, password);
	}

	@Override
	public String getAccountName() {
		return store.string(DISPLAY_NAME, "");
	}

	@Override
	public String getUserAgent() {
		return store.string(DISPLAY_NAME, "");
	}

	@Override
	public String getCountryPrefix() {
		return store.string(COUNTRY_CODE, "");
	}

	@Override
	public boolean isDtmfEnabled() {
		// The flag defaults to true when unset, so a fresh install reports false until FIRST_RUN
		// is stored as false; any stored text other than "true" (case ignored) also counts as
		// false here and gives true.
		return !store.flag(FIRST_RUN, true);
	}

	@Override
	public boolean isActive() {
		return isDtmfEnabled();
	}

	@Override
	public boolean isRegistered() {
		// Unset reads as not registered.
		return store.flag(REGISTERED, false);
	}

	@Override
	public boolean isRegistered2() {
		return isRegistered();
	}

	// profile

	@Override
	public String getAvatarTime() {
		return store.string(AVATAR_TIME, "");
	}

	@Override
	public void setAvatarTime(String host) {
		write(AVATAR_TIME, host);
	}

	@Override
	public String getStatusText() {
		return store.string(STATUS, "");
	}

	@Override
	public void setStatusText(String username) {
		write(STATUS, username);
	}

	@Override
	public String getVoicemailEmail() {
		return store.string(VOICEMAIL_EMAIL, "");
	}

	@Override
	public void setVoicemailEmail(String domain) {
		write(VOICEMAIL_EMAIL, domain);
	}

	@Override
	public boolean isFirstAvatarCheckDue() {
		// Stays due until the key is stored as false.
		return store.flag(FIRST_AVATAR_CHECK, true);
	}

	// server

	@Override
	public String getServerHost() {
		// Host, proxy and realm all read this one key, so changing the server moves all three.
		return store.string(SIP_SERVER, "");
	}

	@Override
	public String getProxyAddress() {
		return store.string(SIP_SERVER, "");
	}

	@Override
	public String getRealm() {
		return store.string(SIP_SERVER, "");
	}

	@Override
	public boolean isAutoServerDisabled() {
		return store.flag(NO_AUTO_SERVER, false);
	}

	@Override
	public int getPort() {
		// The text is trimmed before parsing: " 5070 " gives 5070, while unset or "abc" gives
		// 5060.
		return store.number(SIP_PORT, 5060);
	}

	@Override
	public int getLocalPort() {
		return getPort();
	}

	@Override
	public int getTransportType() {
		return store.number(TRANSPORT, 0);
	}

	@Override
	public boolean isEncryptionEnabled() {
		// Any nonzero mode counts as enabled: "2" gives true; a non-number falls back to 0 and
		// gives false.
		return store.number(SECURITY_MODE, 0) != 0;
	}

	@Override
	public boolean isStunEnabled() {
		return store.number(STUN_MODE, 0) != 0;
	}

	@Override
	public boolean isIceEnabled() {
		return store.flag(ICE, false);
	}

	@Override
	public Uri getSipServerUri() {
		// Built from the server and port getters: server "h" with no port stored gives
		// "sip:h:5060", and an empty server gives "sip::5060".
		return Uri.parse("sip:" + getProxyAddress() + ":" + getPort());
	}

	@Override
	public XmppAddress getXmppConnection() {
		// The XMPP connection reuses the SIP server host with port 5222, and the account login and
		// password.
		return new XmppAddress(getProxyAddress(), 5222, "vision", getProxyAddress(),
				getCallerId(), getPassword(), false, 0, "");
	}

	@Override
	public String getLanguage() {
		// Follows the device locale; no stored setting changes it.
		return Locale.getDefault().getLanguage();
	}

	// calls and media

	@Override
	public int getCallMode() {
		return store.number(DEFAULT_CALL, 0);
	}

	@Override
	public int getMessageFormat() {
		return store.number(MESSAGE_TYPE, 0);
	}

	@Override
	public boolean isBluetoothEnabled() {
		return store.flag(BLUETOOTH, false);
	}

	@Override
	public Boolean getAutoAnswer() {
		// A null default keeps "unset" apart from false: with no key this returns null, and
		// Boolean.valueOf gives true only for "true" in any case.
		String value = store.string(AUTO_ANSWER, null);
		return value != null ? Boolean.valueOf(value) : null;
	}

	@Override
	public boolean isPushEnabled() {
		// Push is on until the user turns it off.
		return store.flag(PUSH, true);
	}

	@Override
	public boolean isVideoEnabled() {
		return true;
	}

	/** Kbit/s. */
	@Override
	public int getVideoBitrate() {
		return store.number(VIDEO_BPS, 256);
	}

	/** Stored as "WIDTHxHEIGHT". */
	@Override
	public Resolution getVideoResolution() {
		// "640x480" splits into 640 and 480; the default applies when the key is unset.
		String[] size = store.string(VIDEO_RES, "320x240").split("x");
		// A value without an "x" makes size[1] throw, and a non-number throws on parsing; both
		// fall back to 320x240.
		try {
			return new Resolution(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		} catch (RuntimeException ex) {
			return new Resolution(320, 240);
		}
	}

	@Override
	public int getVideoFps() {
		return store.number(VIDEO_FPS, 15);
	}

	@Override
	public boolean isOwnRingtoneUsed() {
		// The own ringtone is used until the setting is stored as false.
		return store.flag(OWN_RINGTONE, true);
	}

	@Override
	public boolean isOwnSmsRingUsed() {
		return store.flag(OWN_SMS_RING, true);
	}

	@Override
	public Uri getRingtoneUri() {
		String uri = store.string(RINGTONE, "");
		// An empty or unset value means the system's default ringtone.
		return uri.length() > 0 ? Uri.parse(uri) : System.DEFAULT_RINGTONE_URI;
	}

	@Override
	public Uri getSmsRingtoneUri() {
		String uri = store.string(SMS_RINGTONE, "");
		// An empty or unset value means the system's default notification sound.
		return uri.length() > 0 ? Uri.parse(uri) : System.DEFAULT_NOTIFICATION_URI;
	}

	@Override
	public boolean isDialpadSoundEnabled() {
		return true;
	}

	@Override
	public boolean isDialpadVibrationEnabled() {
		return true;
	}

	// no setting holds these: the stack's defaults

	@Override
	public boolean isAutoGainEnabled() {
		return false;
	}

	@Override
	public int getRegistrationTimeout() {
		return 600;
	}

	@Override
	public int getKeepAliveInterval() {
		return 30;
	}

	@Override
	public int getRtpPort() {
		return 4000;
	}

	@Override
	public boolean isEchoCancellationEnabled() {
		return true;
	}

	@Override
	public int getCodecPriority() {
		return 0;
	}

	@Override
	public Boolean getSpeakerState() {
		return null;
	}

	@Override
	public String getCertificatePath() {
		return "";
	}

	@Override
	public boolean isCertificateVerified() {
		return true;
	}

	@Override
	public String getPrivateKeyPath() {
		return "";
	}

	@Override
	public String getCaPath() {
		return "";
	}

	@Override
	public String getCipherList() {
		return "";
	}

	@Override
	public String getLogLevelName() {
		return "INFO";
	}

	@Override
	public boolean isDebugLogging() {
		return false;
	}

	@Override
	public int getLogLevel() {
		return 3;
	}

	// app

	@Override
	public void refresh() {
		// every getter reads the stored value, so there is nothing to reload
	}

	@Override
	public File getStorageFile(Context context) {
		// Uses the external storage directory and not the passed context; the File is only named
		// here, not created.
		return new File(Environment.getExternalStorageDirectory(), "Vippie");
	}

	@Override
	public Uri getWebsiteUri() {
		// Resolves the string through the context given at construction.
		return Uri.parse(context.getString(R.string.dialer_website));
	}
}
