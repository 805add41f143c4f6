/*
 * Starts one background search each time the search button is clicked, reading the query from the
 * screen's text field.
 */
package com.dalromex.vision.features.search;

import android.view.View;

import com.dalromex.vision.util.StringUtils2;

final class SearchClickListener implements View.OnClickListener
{
	final UserSearchActivity activity;

	SearchClickListener(UserSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		String query = this.activity.searchText.getText().toString();

		// Empty queries start no request; each non-empty click starts its own thread, so repeated
		// clicks can run several searches at once.
		if (!StringUtils2.isEmpty(query))
		{
			SearchController controller = this.activity.controller;
			Thread t = new SearchThread(controller, query);
			t.start();
		}
	}
}
