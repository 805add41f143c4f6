/*
 * Opens the in-call messages screen, addressed to the remote party of the host's active call.
 */
package com.dalromex.vision.dialer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalromex.vision.messages.MessagesActivity;
import com.dalromex.vision.messages.MessagesActivityCalling;
import com.jalvatra.messages.Message2;
import com.jalvatra.util.Uri;

final class MessageClickListener implements View.OnClickListener {
    final ActiveCallView host;

    MessageClickListener(final ActiveCallView host) {
        this.host = host;
    }

    @Override
    public final void onClick(final View v) {
        final Activity activity = host.activity;
        // Needs an active call; its remote URI supplies every extra put on the intent.
        final Uri contact = host.getActiveCall().getRemoteUri();

        final Intent intent = new Intent(activity, MessagesActivityCalling.class);
        // The display name becomes the address, the transport type is derived from the whole URI,
        // and the user part becomes the login.
        MessagesActivity.putAddress(intent, contact.getDisplayName());
        MessagesActivity.putMessagesType(intent, Message2.getTransportType(contact));
        MessagesActivity.putLogin(intent, contact.getUser());
        host.activity.startActivity(intent);
    }
}
