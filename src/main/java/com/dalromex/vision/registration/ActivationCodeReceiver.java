/*
 * Receives the activation-code broadcast while RegistrationActivity has it registered, which is
 * between its onResume and onPause. A null or empty code extra is ignored. Otherwise the code
 * field is filled, the countdown is cancelled and a short toast shows the
 * account_activation_sms_received text.
 */
package com.dalromex.vision.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.activation.ActivationCodeFromSmsBroadcastReceiver;

/**
 *	When activation code is received
 */
final class ActivationCodeReceiver extends BroadcastReceiver
{
	final RegistrationActivity activity;

	ActivationCodeReceiver(RegistrationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String activationCode = intent.getStringExtra(ActivationCodeFromSmsBroadcastReceiver.activationCodeExtra);
		if (activationCode != null && !"".equals(activationCode))
		{
			activity.verificationCodeField.setText(activationCode);
			activity.cancelCountdown();
			Toast.makeText(activity,
					activity.getResources().getText(R.string.account_activation_sms_received),
					Toast.LENGTH_SHORT).show();
		}
	}
}
