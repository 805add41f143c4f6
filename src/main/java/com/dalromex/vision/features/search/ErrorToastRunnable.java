/*
 * Shows a long toast on the search screen's context when UiCallback.onError posts it, so it runs
 * on the UI thread.
 */
package com.dalromex.vision.features.search;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable
{
	final UiCallback callback;

	ErrorToastRunnable(UiCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		Toast.makeText(this.callback.activity.activityContext, "Error occured", Toast.LENGTH_LONG)
				.show();
	}
}
