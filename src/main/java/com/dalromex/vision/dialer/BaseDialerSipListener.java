/*
 * Forwards SIP registration events to a BaseDialerActivity on the calling thread. Registered,
 * not-registered and registration-result callbacks go straight to the matching activity methods,
 * with the result, SIP code and error words passed unchanged, while registering and call-change
 * events are ignored.
 */
package com.dalromex.vision.dialer;

import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.sip.SipRegistrationListener;

final class BaseDialerSipListener implements SipRegistrationListener {

    final BaseDialerActivity activity;

    BaseDialerSipListener(final BaseDialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRegistering() {
    }

    @Override
    public final void onSipCallChanged(final AbstractSipManager account) {
    }

    @Override
    public final void onAccountNotRegistered() {
        activity.onAccountNotRegistered();
    }

    @Override
    public final void onAccountRegistered() {
        activity.onAccountRegistered();
    }

    @Override
    public final void onRegistrationResult(final int result, final int sipCode, final String[] errorWords) {
        activity.onRegistrationResult(result, sipCode, errorWords);
    }

}
