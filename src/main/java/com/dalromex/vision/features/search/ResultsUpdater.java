/*
 * Posted by UiCallback.onResults to swap a new result list into the adapter and redraw it on the
 * UI thread.
 */
package com.dalromex.vision.features.search;

import java.util.ArrayList;

final class ResultsUpdater implements Runnable
{
	final UiCallback owner;
	final ArrayList results;

	ResultsUpdater(UiCallback owner, ArrayList results)
	{
		this.owner = owner;
		this.results = results;
	}

	@Override
	public final void run()
	{
		// The adapter keeps this list by reference, so it is the same list SearchThread parsed.
		this.owner.activity.resultsAdapter.setResults(this.results);
		this.owner.activity.resultsAdapter.notifyDataSetChanged();
	}
}
