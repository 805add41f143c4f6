/*
 * Popup menu item handler for settings: it starts SettingsActivity from DialerTabsActivity with an
 * explicit intent, then closes the popup it was built with through DialerTabsActivity.dismissMenu,
 * in that order.
 */
package com.dalromex.vision;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.vision.settings.SettingsActivity;

final class SettingsMenuListener implements View.OnClickListener {
    final DialerTabsActivity activity;
    final PopupWindow popupWindow;

    SettingsMenuListener(DialerTabsActivity activity, PopupWindow popupWindow) {
      this.activity = activity;
      this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View over) {
      Context context = activity.getApplicationContext();
      Intent intent = new Intent(context, SettingsActivity.class);
      activity.startActivity(intent);
      DialerTabsActivity.dismissMenu(popupWindow);
    }
  }
