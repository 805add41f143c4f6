/*
 * Whichever dialog button is pressed, the click only refreshes the activity's more menu; the
 * dialog and the button index are ignored.
 */
package com.dalromex.vision;

import android.content.DialogInterface;

final class DialerUpdateClickListener implements DialogInterface.OnClickListener
{
	final DialerTabsActivity	activity;

	DialerUpdateClickListener(DialerTabsActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.moreMenu.update();
	}
}
