/*
 * Loader step that appends one XMPP row view per entry of its contact array to the shared list.
 * Each view comes from the row pool with the XMPP action handler attached.
 */
package com.dalromex.vision.contacts;

import com.dalromex.vision.service.xmpp.XmppContact;

import java.util.List;

final class XmppContactsProvider implements ListChangeListener {

    private ContactRowPool factory;
    private XmppContactItemActionHandler listener;

    public XmppContactsProvider(XmppContactItemActionHandler listener, ContactRowPool factory) {
        this.factory = factory;
        this.listener = listener;
    }

    @Override
    public final void onListChanged(List list, int contactsModeAsInt) {
        // contactsModeAsInt is not used

        final XmppContact[] contacts = new XmppContact[0];
        for (int i = 0; i < contacts.length; ++i) {
            list.add(factory.obtainXmppView(contacts[i], listener));
        }
    }

}
