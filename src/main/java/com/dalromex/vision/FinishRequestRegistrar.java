package com.dalromex.vision;

import android.app.Activity;
import android.content.IntentFilter;

import com.dalromex.vision.util.PrivateReceivers;
import com.jalvatra.util.LogFacade;

/**
 * Finish Request Registrar helps register and unregister broadcast receiver
 * 
 */
public final class FinishRequestRegistrar
{
	/**
	 * Each registrar holds one receiver instance, so unregister removes the same object that
	 * register added.
	 */
	private final FinishReceiver	receiver	= new FinishReceiver(this);
	Activity			activity;

	/**
	 * Registers receiver in given activity context
	 * 
	 * @param anActivity
	 *            context to register receiver
	 */
	public final void register(final Activity anActivity)
	{
		// The activity is stored before registering so FinishReceiver can reach it through this
		// field.
		activity = anActivity;
		try
		{
			IntentFilter finishFilter = new IntentFilter("com.dalromex.vision.FINISH");
			PrivateReceivers.register(activity, receiver, finishFilter);
		}
		catch (Exception ex)
		{
			LogFacade.warn("Error registering finish request receiver");
		}
	}

	/**
	 * Unregisters receiver
	 */
	public final void unregister()
	{
		try
		{
			// This throws when register failed or never ran; the exception is logged and not
			// rethrown.
			activity.unregisterReceiver(receiver);
		}
		catch (Exception ex)
		{
			LogFacade.warn("Error unregistering finish request receiver");
		}
	}
}
