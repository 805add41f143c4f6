/*
 * Relays SIP registration callbacks to an AccountStatusIndicator by posting a refresh task on the
 * indicator's handler, so the icon is redrawn on that handler's thread rather than on the
 * callback's. Registered, not-registered and registration-result events each post a refresh, while
 * registering and call-change events do nothing.
 */
package com.dalromex.vision.dialer;

import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.sip.SipRegistrationListener;

final class AccountStatusListener implements SipRegistrationListener {

    final AccountStatusIndicator indicator;

    AccountStatusListener(final AccountStatusIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onAccountRegistered() {

        // Nothing is posted when the indicator has no icon view to draw into.
        if(indicator.statusIcon != null) {
            indicator.handler.post(new AccountStatusRefreshRunnable(this.indicator));
        }

    }

    @Override
    public final void onAccountNotRegistered() {

        if(indicator.statusIcon != null) {
            indicator.handler.post(new AccountStatusRefreshRunnable(this.indicator));
        }

    }

    @Override
    public final void onRegistering() {

    }

    @Override
    public final void onRegistrationResult(final int result, final int sipCode, final String[] errorWords) {

        if(indicator.statusIcon != null) {
            indicator.handler.post(new AccountStatusRefreshRunnable(this.indicator));
        }

    }

    @Override
    public final void onSipCallChanged(final AbstractSipManager account) {

    }

}
