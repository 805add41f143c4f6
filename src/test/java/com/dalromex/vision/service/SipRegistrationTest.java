package com.dalromex.vision.service;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.dialer.DialerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An account in the settings registers through the SIP manager, the SIP service, its engine and
 * the stack, and the state comes back to the dialer's status bar; unregistering takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest {

    @Test
    public void theRegistrationStateReachesTheStatusBar() throws Exception {
        // The account is signed in and online before the dialer is built, so the status bar has a
        // state to show.
        ProviderAccount.online("48600900100");
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        TextView status = (TextView) dialer.findViewById(R.id.status_register);
        // The comparison uses the string resource rather than a literal, so it still holds for any
        // translation.
        ProviderAccount.await(() -> dialer.getString(R.string.account_registered).equals(status.getText().toString()),
                "shown online");

        VippieApplication.unregisterSip();
        // Both must hold: the manager is unregistered, and the bar shows anything but the
        // registered text, whatever the offline wording is.
        ProviderAccount.await(() -> !VippieApplication.getSipManager().isRegistered()
                && !dialer.getString(R.string.account_registered).equals(status.getText().toString()), "shown offline");
    }
}
