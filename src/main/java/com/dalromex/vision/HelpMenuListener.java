/*
 * Popup menu item handler: it opens HelpActivity, then closes the popup through
 * DialerTabsActivity.dismissMenu. The intent is built from the application context but started
 * from the activity, so the help screen joins the activity's task.
 */
package com.dalromex.vision;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.vision.dialer.HelpActivity;

final class HelpMenuListener implements View.OnClickListener {
    final DialerTabsActivity activity;
    final PopupWindow popupWindow;

    HelpMenuListener(DialerTabsActivity activity, PopupWindow popupWindow) {
      this.activity = activity;
      this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
      Context context = activity.getApplicationContext();
      Intent intent = new Intent(context, HelpActivity.class);
      activity.startActivity(intent);
      DialerTabsActivity.dismissMenu(popupWindow);
    }
  }
