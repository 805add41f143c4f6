/*
 * Runs on the controller's looper: what 1 fetches one user's thumbnail by id, and what 2 asks the
 * listener to redraw.
 */
package com.dalromex.vision.features.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalromex.vision.VippieApplication;

final class SearchHandler extends Handler
{
	final SearchController controller;

	SearchHandler(SearchController controller, Looper looper)
	{
		super(looper);

		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				// SearchThread puts the user id, as a string, in msg.obj.
				String uidString = (String) msg.obj;
				VippieApplication.getSipManager().getAvatarManager().getThumbnail(uidString);

				// Coalesce refreshes: notify once a second after the last download request
				this.controller.handler.removeMessages(2);
				this.controller.handler.sendEmptyMessageDelayed(2, 1000L);
				break;
			case 2:
				// Because every download removes and re-queues the pending refresh, five downloads
				// 200 ms apart yield a single refresh about one second after the last.
				this.controller.listener.onRefresh();
				break;
		}
	}
}
