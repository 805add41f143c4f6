/*
 * Reacts to avatar download events for a view in DialerTabsActivity. Start and finish do nothing,
 * and only a failed download triggers an update of the shown image.
 */
package com.dalromex.vision;

import android.view.View;

import com.dalromex.vision.features.avatar.AvatarCallback;

final class AvatarLoadCallback implements AvatarCallback
{
	final DialerTabsActivity	activity;
	final View	view;

	AvatarLoadCallback(DialerTabsActivity parent, View view)
	{
		activity = parent;
		this.view = view;
	}

	@Override
	public final void onDownloadFinished(String login)
	{
		
	}

	@Override
	public final void onDownloadStarted()
	{
		
	}

	@Override
	public final void onDownloadFailed()
	{
		// Posting to the activity's handler makes the update run on that handler's looper.
		activity.handler.post(new AvatarUpdateRunnable(this));
	}
}
