package com.dalromex.vision;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.vision.features.search.UserSearchActivity;

/**
 * Opens the user search from the more menu's debug entry and closes the popup afterwards.
 */
final class SearchMenuListener implements View.OnClickListener {
    final DialerTabsActivity activity;
    final PopupWindow popupWindow;

    SearchMenuListener(DialerTabsActivity activity, PopupWindow popupWindow) {
      this.activity = activity;
      this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
      Context context = activity.getApplicationContext();
      activity.startActivity(new Intent(context, UserSearchActivity.class));
      DialerTabsActivity.dismissMenu(popupWindow);
    }
  }
