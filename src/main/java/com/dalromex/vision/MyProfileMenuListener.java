/*
 * Popup menu item handler that opens MyProfileActivity and then closes the popup through
 * DialerTabsActivity.dismissMenu. The screen is started before the popup is dismissed. The intent
 * names the target class explicitly and is built from the application context.
 */
package com.dalromex.vision;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.vision.features.profile.MyProfileActivity;

final class MyProfileMenuListener implements View.OnClickListener  {
    final DialerTabsActivity activity;
    final PopupWindow popupWindow;

    MyProfileMenuListener(DialerTabsActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View over) {
       Context context = activity.getApplicationContext();
       Intent intent = new Intent(context, MyProfileActivity.class);
       activity.startActivity(intent);
       DialerTabsActivity.dismissMenu(popupWindow);
    }
}
