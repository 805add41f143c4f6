/*
 * Adapts SearchCallback to the search screen by posting each event as a runnable to the activity's
 * main-thread handler, since callers run on a worker thread or on the controller's looper.
 */
package com.dalromex.vision.features.search;

import java.util.ArrayList;

final class UiCallback implements SearchCallback
{
	final UserSearchActivity activity;

	UiCallback(UserSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResults(ArrayList results)
	{
		this.activity.handler.post(new ResultsUpdater(this, results));
	}

	@Override
	public final void onError()
	{
		this.activity.handler.post(new ErrorToastRunnable(this));
	}

	@Override
	public final void onRefresh()
	{
		this.activity.handler.post(new NotifyDataRunnable(this));
	}
}
