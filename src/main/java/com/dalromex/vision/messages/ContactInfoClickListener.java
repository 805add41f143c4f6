/*
 * Opens the contact details screen for the conversation's contact from the actions popup, then
 * dismisses that popup.
 */
package com.dalromex.vision.messages;

import android.content.Intent;
import android.view.View;

import com.dalromex.vision.contacts.ContactInfoActivity;
import com.jalvatra.contact.Contact;

final class ContactInfoClickListener implements View.OnClickListener
{
    final MessagesActivity activity;

    ContactInfoClickListener(MessagesActivity messagesactivity)
    {
        activity = messagesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        MessagesActivity messagesactivity = activity;
        // contactInfo must be non-null here, because getId is called on it without a check.
        Contact contact = activity.contactInfo;
        Intent intent = new Intent(messagesactivity, ContactInfoActivity.class);
        // The new screen receives only the contact's id, under the EXTRA_CONTACT_ID key.
        intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
        messagesactivity.startActivity(intent);
        activity.actionsPopup.dismiss();
    }
}
