/*
 * Refreshes the DialerActivity status whenever the SIP message connection connects or disconnects,
 * while incoming messages are ignored. Both refreshes run on whichever thread delivers the
 * callback.
 */
package com.dalromex.vision.dialer;

import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipUri;

final class DialerSipListener implements SipMessageHandler {

    final DialerActivity activity;

    DialerSipListener(final DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnected() {
        activity.refreshStatus();
    }

    @Override
    public final void onDisconnected() {
        activity.refreshStatus();
    }

    @Override
    public final void onMessageReceived(final SipUri from, final String message) {
    }

}
