/*
 * Search screen, where a text field and button start a search and a list shows the results.
 * onCreate connects the button to SearchClickListener and the list to a SearchResultAdapter. It
 * also creates a SearchController whose callback posts back through the activity's handler.
 * onDestroy stops the controller's looper.
 */
package com.dalromex.vision.features.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;

public class UserSearchActivity extends VippieActivity
{
	/**
	 * Created during construction on the main thread, so posts to it run on the UI thread.
	 */
	Handler handler = new ActivityHandler(this);
	SearchController controller;
	
	EditText searchText;
	private TextView searchMessage;
	private ListView resultsList;
	private ImageButton searchButton;

	SearchResultAdapter resultsAdapter;
	Context activityContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Kept for ErrorToastRunnable, which shows its toast with it.
		activityContext = this;

		setContentView(R.layout.search_activity);

		searchText = (EditText) this.findViewById(R.id.search_text);
		searchMessage = (TextView) this.findViewById(R.id.search_msg);
		resultsList = (ListView) this.findViewById(R.id.search_results_list);

		searchButton = (ImageButton) this.findViewById(R.id.search_btn);

		resultsAdapter = new SearchResultAdapter(getApplicationContext());
		resultsList.setAdapter(resultsAdapter);

		UiCallback uiCallback = new UiCallback(this);
		// The controller exists before the click listener is set, so every click finds it ready.
		controller = new SearchController(uiCallback);
		// Set last, so no search can start before the adapter and controller exist.
		searchButton.setOnClickListener(new SearchClickListener(this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		controller.stop();
	}
}
