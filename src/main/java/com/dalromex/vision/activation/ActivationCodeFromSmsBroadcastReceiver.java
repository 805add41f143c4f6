package com.dalromex.vision.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.jalvatra.util.LogFacade;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the activation code from an incoming SMS (android.provider.Telephony.SMS_RECEIVED) and
 * hands it on as an ACTIVATION_ACTION broadcast, which the registration screen receives while it
 * is shown.
 */
public final class ActivationCodeFromSmsBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTIVATION_ACTION = "com.dalromex.vision.ACTIVATION_CODE";
	public static final String activationCodeExtra = "activation_code";

	/** The code is four digits standing on their own, as the server sends it (1000-9999). */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)[1-9]\\d{3}(?!\\d)");

	/** The first activation code in an SMS text, or null. */
	static String findCode(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = CODE.matcher(text);
		return matcher.find() ? matcher.group() : null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null) {
				text.append(message.getMessageBody());
			}
		}
		String code = findCode(text.toString());
		if (code != null) {
			LogFacade.debug("Activation code received by SMS");
			context.sendBroadcast(new Intent(ACTIVATION_ACTION).putExtra(activationCodeExtra, code).setPackage(context.getPackageName()));
		}
	}
}
