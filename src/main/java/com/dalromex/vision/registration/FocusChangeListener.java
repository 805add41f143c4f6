/*
 * Hides the logo at once when the phone field gains focus. When focus leaves, a ShowLogoRunnable
 * posted on the activity's handler brings the logo back 500 ms later.
 */
package com.dalromex.vision.registration;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener
{
	final RegistrationActivity activity;

	FocusChangeListener(RegistrationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			this.activity.logoView.setVisibility(View.GONE);
		}
		else
		{
			this.activity.handler.postDelayed(new ShowLogoRunnable(this), 500);
		}
	}
}
