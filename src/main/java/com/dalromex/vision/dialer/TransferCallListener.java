package com.dalromex.vision.dialer;

import android.content.Intent;
import android.view.View;

import com.dalromex.vision.contacts.ContactsActivity;
import com.dalromex.vision.contacts.ContactsMode;

/**
 * Asks for the transfer target in the contacts picker; its "uri" result (request code 99999)
 * transfers the active call (ActiveCallView.onActivityResult).
 */
final class TransferCallListener implements View.OnClickListener {
  private final ActiveCallOptions panel;

  TransferCallListener(ActiveCallOptions panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(panel.host.activity, ContactsActivity.class);
    ContactsActivity.putMode(ContactsMode.PICK_PHONE_NUMBER_FOR_TRANSFER, intent);
    // 99999 must match the code ActiveCallView.onActivityResult checks; NewCallingActivity passes
    // the result on to it.
    panel.host.activity.startActivityForResult(intent, 99999);
    // The panel closes now; the transfer happens when the result arrives.
    panel.collapse();
  }
}
