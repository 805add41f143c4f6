/*
 * Base activity that keeps the soft keyboard hidden with pan adjustment and uses a 32-bit RGBA
 * window format. It registers with a FinishRequestRegistrar from onCreate until onDestroy. When a
 * pause happens because the activity is finishing, it notifies the observers in finishHelper.
 */
package com.dalromex.vision;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

public class VippieActivity extends Activity {
	
	private final FinishRequestRegistrar lifecycleHelper = new FinishRequestRegistrar();
	
	private ObserverSet finishHelper = new ObserverSet();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		lifecycleHelper.register(this);
	}
	
	@Override
	protected void onDestroy() {
		lifecycleHelper.unregister();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pause that is not part of finishing notifies no one.
		if(isFinishing()){
			finishHelper.notifyObservers();
		}
	}
}
