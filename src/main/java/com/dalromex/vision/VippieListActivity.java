/*
 * List-based base activity that registers with a FinishRequestRegistrar in onCreate and
 * unregisters it in onDestroy, like VippieActivity.
 */
package com.dalromex.vision;

import android.app.ListActivity;
import android.os.Bundle;

public class VippieListActivity extends ListActivity {
	private final FinishRequestRegistrar lifecycleHelper = new FinishRequestRegistrar();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHelper.register(this);
	}
	
	@Override
	protected void onDestroy() {
		lifecycleHelper.unregister();
		super.onDestroy();
	}
	
}
