/*
 * Posted by UiCallback.onRefresh to tell the results adapter to redraw, so newly available avatar
 * thumbnails appear.
 */
package com.dalromex.vision.features.search;

final class NotifyDataRunnable implements Runnable
{
	final UiCallback callback;

	NotifyDataRunnable(UiCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		this.callback.activity.resultsAdapter.notifyDataSetChanged();
	}
}
