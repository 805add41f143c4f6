package com.dalromex.vision;

import android.app.TabActivity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * This class is used as base activity for all activities extended of
 * TabActivity. It adds listening of FINISH broadcast used to finish given
 * activity.
 */
public class VippieTabsActivity extends TabActivity
{
	private final FinishRequestRegistrar	registrar	= new FinishRequestRegistrar();
	private ObserverSet				observers	= new ObserverSet();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden on entry and the window pans instead of resizing when it
		// does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setFormat(PixelFormat.RGBA_8888);		
		// Registering last means a FINISH broadcast can only act on an activity whose window is
		// already set up.
		registrar.register(this);
	}


	@Override
	protected void onDestroy()
	{
		registrar.unregister();
		// The receiver is unregistered before the super call, so onReceive cannot act on a
		// destroyed activity.
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Observers are notified only when the activity is finishing, not on every pause.
		if (isFinishing())
		{
			observers.notifyObservers();
		}
	}	
}
