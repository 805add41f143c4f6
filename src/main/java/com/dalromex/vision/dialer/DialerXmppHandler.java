/*
 * XmppMarkerImpl subclass that only holds a reference to its DialerActivity and adds no behaviour.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.service.xmpp.XmppMarkerImpl;

final class DialerXmppHandler extends XmppMarkerImpl {

    final DialerActivity activity;

    DialerXmppHandler(final DialerActivity activity) {
        this.activity = activity;
    }

}
