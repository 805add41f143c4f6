/*
 * Click handler that opens the contacts popup in phone-number pick mode with request type 1. It
 * starts the popup for result with request code 1, so the picked number comes back through the
 * activity's onActivityResult. FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running popup
 * forward instead of starting another.
 */
package com.dalromex.vision.dialer;

import android.content.Intent;
import android.view.View;

import com.dalromex.vision.contacts.ContactsActivity;
import com.dalromex.vision.contacts.ContactsActivityPopup;
import com.dalromex.vision.contacts.ContactsMode;

final class TellFriendPickContactListener implements View.OnClickListener {
  final TellFriendActivity activity;

  TellFriendPickContactListener(TellFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity.context, ContactsActivityPopup.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    ContactsActivity.putRequestType(intent, 1);
    ContactsActivity.putMode(ContactsMode.PICK_PHONE_NUMBER, intent);
    activity.startActivityForResult(intent, 1);
  }
}
