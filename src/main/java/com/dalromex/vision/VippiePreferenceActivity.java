package com.dalromex.vision;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * This class is used as base activity for all activities extended of
 * PreferenceActivity. It adds listening of FINISH broadcast used to finish
 * given activity.
 */
public class VippiePreferenceActivity extends PreferenceActivity
{
	private final FinishRequestRegistrar	registrar	= new FinishRequestRegistrar();
	private ObserverSet				observers	= new ObserverSet();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate so the activity is fully created before a FINISH
		// broadcast can call finish() on it.
		registrar.register(this);
	}

	@Override
	protected void onDestroy()
	{
		registrar.unregister();
		// The receiver is unregistered before the super call, so no FINISH broadcast reaches an
		// activity that is being destroyed.
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Observers are told only when the activity is really going away, not on every pause.
		if (isFinishing())
		{
			observers.notifyObservers();
		}
	}	
}
