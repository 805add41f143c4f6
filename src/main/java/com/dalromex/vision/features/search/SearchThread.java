/*
 * Performs one search off the UI thread. It posts the query as form field "q" to the search
 * service, then hands parsed results or an error to the controller's listener. Next it queues one
 * thumbnail download per result that has an avatar and an id. The listener is called on this
 * worker thread, so UiCallback moves the work to the UI thread.
 */
package com.dalromex.vision.features.search;

import android.os.Message;

import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.jalvatra.util.LogFacade;

final class SearchThread extends Thread
{
	final SearchController controller;
	final String query;

	SearchThread(SearchController controller, String query)
	{
		this.controller = controller;
		this.query = query;
	}

	@Override
	public final void run()
	{
		List data = new ArrayList(2);
		data.add(new BasicNameValuePair("q", this.query));

		// Stays null when the post throws.
		String response = null;
		HttpSender httpPost = new HttpSender();

		try
		{
			response = httpPost.post(data, "https://sip2.voipprovider.example/search.ashx", null);
		}
		catch (Exception e)
		{
			LogFacade.info("Error deactivating account ", e);
		}

		if (StringUtils2.isEmpty(response))
		{
			this.controller.listener.onError();
		}
		else
		{
			// A body that is not a JSON array still lands here and gives an empty list, so
			// onResults is called with no entries.
			ArrayList results = SearchController.parseResults(response);

			this.controller.listener.onResults(results);

			// Drops downloads still queued from an earlier search before queuing this one's.
			this.controller.handler.removeMessages(1);

			for (FoundUser user : (ArrayList<FoundUser>) results)
			{
				// Results with ids 5, -1 and 9, all with avatars, queue two downloads.
				if ((user.hasAvatar()) && (user.getId() != -1))
				{
					String uid = String.valueOf(user.getId());
					Message message = this.controller.handler.obtainMessage(1, uid);
					this.controller.handler.sendMessage(message);
				}
			}
		}
	}
}
