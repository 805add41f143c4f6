/*
 * Popup menu item handler for sharing: it starts TellFriendActivity from DialerTabsActivity with
 * an explicit intent built on the application context, then closes its popup through
 * DialerTabsActivity.dismissMenu.
 */
package com.dalromex.vision;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.vision.dialer.TellFriendActivity;

final class TellFriendMenuListener implements View.OnClickListener {
    final DialerTabsActivity activity;
    final PopupWindow popupWindow;

    TellFriendMenuListener(DialerTabsActivity activity, PopupWindow popupWindow) {
      this.activity = activity;
      this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
      Context context = activity.getApplicationContext();
      Intent intent = new Intent(context, TellFriendActivity.class);
      activity.startActivity(intent);
      DialerTabsActivity.dismissMenu(popupWindow);
    }
  }
