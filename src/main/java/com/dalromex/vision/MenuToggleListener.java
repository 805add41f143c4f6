/*
 * Toggles the more menu. When moreMenuShowing is false, it selects and highlights the more tab and
 * opens the menu anchored to the view that highlightMoreTab returns. Otherwise it dismisses
 * moreMenu if one exists.
 */
package com.dalromex.vision;

import android.view.View;

final class MenuToggleListener implements View.OnClickListener {
    final DialerTabsActivity activity;

    MenuToggleListener(DialerTabsActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(View menu) {
      if (!activity.moreMenuShowing) {
    	DialerTabsActivity.selectMoreIcon(activity);
         View anchor = DialerTabsActivity.highlightMoreTab(activity);
        activity.showMoreMenu(activity.context, anchor);
      }
      else {
        if (activity.moreMenu != null) {
          activity.moreMenu.dismiss();
        }
      }
    }
  }
