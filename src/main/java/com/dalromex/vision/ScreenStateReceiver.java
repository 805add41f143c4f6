/*
 * Passes each received broadcast and its intent to VippieApplication.executor as a
 * ScreenStateRunnable. An exception from submitting it is swallowed.
 */
package com.dalromex.vision;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			VippieApplication.executor.execute(new ScreenStateRunnable(this, intent));
		}
		catch (Exception err)
		{
		}

	}

}
