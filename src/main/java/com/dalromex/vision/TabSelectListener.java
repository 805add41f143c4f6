/*
 * Tab-button handler: it closes the more menu if it is showing and exists, then switches the
 * static DialerTabsActivity.tabHost to the tab index fixed at construction.
 */
package com.dalromex.vision;

import android.view.View;

final class TabSelectListener implements View.OnClickListener {
    final DialerTabsActivity activity;
    final int tabIndex;

    TabSelectListener(DialerTabsActivity activity, int tabIndex) {
      this.activity = activity;
      this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View v) {
      if (activity.moreMenuShowing && activity.moreMenu != null) {
           activity.moreMenu.dismiss();
       }
       DialerTabsActivity.tabHost.setCurrentTab(tabIndex);
    }
  }
