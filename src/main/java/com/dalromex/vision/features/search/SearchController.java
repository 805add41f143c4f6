/*
 * Pairs a search listener with a handler on a looper supplied by HandlerLooperProvider, which
 * fetches avatar thumbnails and schedules redraws. It also turns a JSON response into FoundUser
 * objects. SearchThread calls parseResults and the listener, then queues thumbnail work on the
 * handler. stop quits that looper and is called from the activity's onDestroy.
 */
package com.dalromex.vision.features.search;

import android.os.Handler;

import com.dalromex.vision.util.HandlerLooperProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatra.util.LogFacade;

public final class SearchController
{
	SearchCallback listener;
	Handler handler = new SearchHandler(this, new HandlerLooperProvider().getLooper());

	public SearchController(SearchCallback listener)
	{
		this.listener = listener;
	}

	/**
	 * After the looper quits, its queued and later messages are no longer delivered.
	 */
	public final void stop()
	{
		this.handler.getLooper().quit();
	}

	/**
	 * Returns an empty list rather than null when the response is not a JSON array; an element
	 * that cannot become a FoundUser is logged and skipped, so three elements with one bad one
	 * give two results.
	 */
	static ArrayList parseResults(String response)
	{
		ArrayList searchResults = new ArrayList(); 

		try
		{
			JSONArray results = new JSONArray(response);

			for (int i = 0; i < results.length(); i++)
			{
				try
				{
					JSONObject result = results.getJSONObject(i);
					searchResults.add(new FoundUser(result));
				}
				catch (Exception e)
				{
					LogFacade.info("UserSearch: error parsing found user as JsonObject", e);
				}
			}
		}
		catch (JSONException e)
		{
			LogFacade.info("UserSearch: error parsing response as JsonArray", e);
		}

		return searchResults;
	}
}
