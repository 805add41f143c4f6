/*
 * Click handler that opens the messaging attachment screen for the other party of the view's
 * current active call. It takes the active call's URI and sends its display name as the address,
 * its transport type as the messages type and its user as the login. It also sets the
 * EXTRA_ATTACHMENT flag before starting the screen.
 */
package com.dalromex.vision.dialer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalromex.vision.messages.MessagesActivity;
import com.dalromex.vision.messages.MessagesActivityAttachmentsCalling;
import com.jalvatra.messages.Message2;
import com.jalvatra.util.Uri;

final class ActiveCallAttachmentListener implements View.OnClickListener {
  final ActiveCallView owner;

  ActiveCallAttachmentListener(ActiveCallView owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    Activity activity = owner.activity;
    // Needs an active call; the view attaches this listener only while one exists.
    Uri uri = owner.getActiveCall().getUri();
    Intent intent = new Intent(activity, MessagesActivityAttachmentsCalling.class);
    MessagesActivity.putAddress(intent, uri.getDisplayName());
    MessagesActivity.putMessagesType(intent, Message2.getTransportType(uri));
    MessagesActivity.putLogin(intent, uri.getUser());
    intent.putExtra("EXTRA_ATTACHMENT", true);
    owner.activity.startActivity(intent);
  }
}
