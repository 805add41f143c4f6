/*
 * Replaces the default Basic authorization of the POST sender with the signed-in account's caller
 * id and password, read from the app settings on every call.
 */
package com.dalromex.vision.net;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.config.SipSettings;

import org.jivesoftware.smack.util.Base64;

public final class AccountHttpSender extends HttpSender {
	@Override
	protected final void applyAuthorization() {
		SipSettings sipSettings = VippieApplication.getSettings();

		String userPassword = String.format("%s:%s", sipSettings.getCallerId(),
				sipSettings.getPassword());
		request.setHeader("Authorization", "Basic"
				+ " "
				+ Base64.encodeBytes(userPassword.getBytes()));
	}
}
