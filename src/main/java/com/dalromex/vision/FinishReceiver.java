package com.dalromex.vision;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Used by Vision activities to handle finish broadcast requests
 */
final class FinishReceiver extends BroadcastReceiver
{
	final FinishRequestRegistrar	owner;

	FinishReceiver(FinishRequestRegistrar context)
	{
		super();
		owner = context;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// This needs register to have set activity first; otherwise it throws
		// NullPointerException.
		owner.activity.finish();
	}
}
