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
		activity.statusController.hide();
		// The presence listener is removed on dismiss, so the closed popup gets no more updates.
		VippieApplication.getSipManager().getAvatarManager().removeListener(activity.presenceListener);
		// The screen, tabs, status and labels are refreshed after the popup closes.
		activity.refresh();
		DialerTabsActivity.refreshTabs(activity);
		DialerTabsActivity.refreshStatus(activity);
		DialerTabsActivity.refreshLabels(activity);
	}
}
