/*
 * Pairs each advanced SIP option's preference key with a single-bit mask. One integer can then
 * describe a set of options, and each entry can remove its own preference from the advanced SIP
 * category.
 */
package com.dalromex.vision.settings;

import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public enum AdvancedSipSetting {
	/**
	 * Each mask is a distinct power of two, so masks combine with OR; for example 1 | 4 = 5
	 * selects TRANSPORT and DTMF_MODE.
	 */
	TRANSPORT(1, "settings_key_transport"),
	SECURE_TRANSPORT(2, "settings_key_call_security_mode"),
	DTMF_MODE(4, "settings_key_dtmf_mode"),
	MESSAGE_TYPE(8, "settings_key_message_type"),
	AUTH_USER_NAME(16, "settings_key_auth_user_name"),
	OUTBOUND_PROXY(32, "settings_key_outbound_proxy"),
	ALLOW_CONTACT_REWRITE(64,
			"settings_key_allow_contact_rewrite");

	private String key;
	private int mask;

	private AdvancedSipSetting(int value, String key) {
		this.key = key;
		this.mask = value;
	}

	public final int getMask() {
		return mask;
	}

	/**
	 * Looks the option up from the root screen and removes it from the advanced SIP category; if
	 * that category is not present, nothing happens.
	 */
	public final void removeFromCategory(PreferenceScreen preferenceScreen) {
		PreferenceCategory category = (PreferenceCategory) preferenceScreen.findPreference("settings_key_category_sip_advanced");
		if (category != null) {
			category.removePreference(preferenceScreen.findPreference(key));
		}
	}

}
