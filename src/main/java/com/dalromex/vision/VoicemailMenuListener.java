/*
 * Popup menu item handler that opens MainVoicemailActivity from DialerTabsActivity and then closes
 * its popup through DialerTabsActivity.dismissMenu.
 */
package com.dalromex.vision;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.vision.features.voicemail.MainVoicemailActivity;

final class VoicemailMenuListener implements View.OnClickListener {
    final DialerTabsActivity activity;
    final PopupWindow popupWindow;

    VoicemailMenuListener(DialerTabsActivity activity, PopupWindow popupWindow) {
      this.activity = activity;
      this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View over) {
       Context context = activity.getApplicationContext();
       Intent intent = new Intent(context, MainVoicemailActivity.class);
       // Extras must be set before startActivity is called, because the intent is handed over
       // then; here the int extra "type" is 0.
       intent.putExtra("type", 0);
       activity.startActivity(intent);
       DialerTabsActivity.dismissMenu(popupWindow);
    }
  }
