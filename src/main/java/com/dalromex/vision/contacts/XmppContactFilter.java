/*
 * Item filter for ContactsAdapter.applyFilter that finds the XMPP row whose contact equals the
 * given one and stores the given object in that row. Rows of any other type never match.
 */
package com.dalromex.vision.contacts;

import com.dalromex.vision.service.xmpp.XmppContact;

final class XmppContactFilter implements ItemFilter {

    private XmppContact contact;

    public XmppContactFilter(XmppContact contact) {
        this.contact = contact;
    }

    @Override
    public final boolean accept(ContactRowView anItem) {
        if (anItem instanceof XmppContactRow) {
            XmppContactRow contactRow = (XmppContactRow) anItem;
            if (contactRow.getContact().equals(contact)) {
                contactRow.setContact(contact);
                return true;
            }
        }
        return false;
    }

}
