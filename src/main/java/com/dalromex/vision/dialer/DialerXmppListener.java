/*
 * XmppMarker implementation that only keeps its DialerActivity reference and declares no methods
 * of its own.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.service.xmpp.XmppMarker;

final class DialerXmppListener implements XmppMarker {
    final DialerActivity activity;

    DialerXmppListener(final DialerActivity activity) {
        this.activity = activity;
    }

}
