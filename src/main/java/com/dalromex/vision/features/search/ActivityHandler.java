/*
 * Handler built with the creating thread's looper, through which UiCallback posts updates to the
 * search screen.
 */
package com.dalromex.vision.features.search;

import android.os.Handler;

final class ActivityHandler extends Handler
{
	final UserSearchActivity activity;

	ActivityHandler(UserSearchActivity activity)
	{
		this.activity = activity;
	}
}
