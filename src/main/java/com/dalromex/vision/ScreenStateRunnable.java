/*
 * Records the screen state in VippieApplication.screenOn, based on the intent's action, and then
 * refreshes the foreground state.
 */
package com.dalromex.vision;

import android.content.Intent;

/**
 * Runnable handling screen off and user present broadcasts
 */
final class ScreenStateRunnable implements Runnable
{
	final ScreenStateReceiver	receiver;
	final Intent			intent;

	ScreenStateRunnable(ScreenStateReceiver parent, Intent intent)
	{
		receiver = parent;
		this.intent = intent;
	}

	@Override
	public final void run()
	{
		final String action = intent.getAction();

		// Screen-off sets the state to false and user-present sets it to true; any other action
		// changes nothing.
		if (Intent.ACTION_SCREEN_OFF.equals(action))
		{
			VippieApplication.screenOn = false;
			VippieApplication.refreshForeground();
		}

		if (Intent.ACTION_USER_PRESENT.equals(action))
		{
			VippieApplication.screenOn = true;
			VippieApplication.refreshForeground();
		}
	}
}
