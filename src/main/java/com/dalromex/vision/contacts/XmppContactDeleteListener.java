/*
 * Dialog click listener that XmppContactItemActionHandler creates for a delete confirmation. It
 * holds that handler and the XMPP contact chosen from the context menu.
 */
package com.dalromex.vision.contacts;

import android.content.DialogInterface;

import com.dalromex.vision.service.xmpp.XmppContact;

final class XmppContactDeleteListener implements DialogInterface.OnClickListener {

    final XmppContactItemActionHandler owner;
    final XmppContact contact;

    XmppContactDeleteListener(
            final XmppContactItemActionHandler owner, 
            final XmppContact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }

}
