package com.dalromex.vision;

import android.widget.PopupWindow;

final class DialerDismissListener implements PopupWindow.OnDismissListener
{
	final DialerTabsActivity	activity;

	DialerDismissListener(DialerTabsActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onDismiss()
	{
		activity.statusController.unregister();
		// The presence listener is removed on dismiss, so the closed popup gets no more updates.
		VippieApplication.getSipManager().getAvatarManager().removeListener(activity.presenceListener);
		// The tab shown gets its highlight back and the popup's state is cleared.
		DialerTabsActivity.restoreCurrentTab(activity);
		DialerTabsActivity.clearMoreMenu(activity);
		DialerTabsActivity.clearStatusIcon(activity);
		DialerTabsActivity.clearMoreMenuShowing(activity);
	}
}
