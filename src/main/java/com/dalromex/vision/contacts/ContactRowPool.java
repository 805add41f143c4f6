/*
 * Recycles contact list row objects, keyed by concrete class. Each obtain method polls the queue
 * for its row class; if a row is there it is rebound to the new contact, otherwise a new one is
 * constructed. recycle puts rows back into the queue for their runtime class. All public methods
 * synchronize on the pool, so the queue map is only touched under that lock.
 */
package com.dalromex.vision.contacts;

import com.jalvatra.contact.Contact;
import com.dalromex.vision.service.xmpp.XmppContact;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public final class ContactRowPool {
    private final HashMap<Class<? extends ContactRowView>, Queue<ContactRowView>> pool =
        new HashMap<Class<? extends ContactRowView>, Queue<ContactRowView>>();

    /**
     * A reused row gets only setContact, so for pooled rows the actions argument is ignored and
     * they keep the handler they were built with.
     */
    public final synchronized ContactRowView obtainCallView(Contact contact, ContactActionHandler actions) {
        ContactListAdapter view = (ContactListAdapter) pollFrom(pool, ContactListAdapter.class);
        if (view != null) {
            view.setContact(contact);
        } else {
            view = new ContactListAdapter(contact,actions);
        }
        return view;
    }

    public final synchronized ContactRowView obtainXmppView(XmppContact contact, ContactEventListener actions) {
        XmppContactRow view = (XmppContactRow) pollFrom(pool, XmppContactRow.class);
        if (view != null) {
            view.setContact(contact);
        } else {
            view = new XmppContactRow(contact,actions);
        }
        return view;
    }
    
    private static ContactRowView pollFrom(Map<Class<? extends ContactRowView>, Queue<ContactRowView>> map, Class<? extends ContactRowView> type) {
        return queueFor(map, type).poll();
    }
    
    /**
     * Creates and stores an empty queue on first use, so polling a class never seen before returns
     * null instead of failing.
     */
    private static Queue<ContactRowView> queueFor(Map<Class<? extends ContactRowView>,Queue<ContactRowView>> map, Class<? extends ContactRowView> type) {
        Queue<ContactRowView> queue = map.get(type);
        if (queue == null) {
            queue = new LinkedList<ContactRowView>();
            map.put(type, queue);
        }
        return queue;
    }
    
    public final synchronized void recycle(ContactRowView [] items) {
        // A null array is ignored, but a null element is not, since getClass would throw on it.
        if (items != null) {
            for (ContactRowView view : items) {
                // Keying on getClass puts each subclass instance in its own queue, not in its
                // parent's queue.
                Class<? extends ContactRowView> type = view.getClass();
                queueFor(pool, type).offer(view);
            }
        }
    }
}
