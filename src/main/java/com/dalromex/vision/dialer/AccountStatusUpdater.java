package com.dalromex.vision.dialer;

import com.dalromex.vision.R;

/**
 * Status bar text follows a fixed priority: registered, then registering, then not registered.
 * The account text is cleared only for the last two states.
 */
final class AccountStatusUpdater implements Runnable {

	final DialerActivity activity;

    AccountStatusUpdater(DialerActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        // Skipped while there is no status bar.
        if (activity.statusBar != null) {
            if (activity.isRegistered()) {
                activity.statusBar.setStatusText(R.string.account_registered);
                activity.statusBar.setPresenceStatus(R.string.account_registered);
            } else if (activity.isRegistering()) {
                activity.statusBar.clearAccountText();
                activity.statusBar.setStatusText(R.string.account_trying_register);
                activity.statusBar.setPresenceStatus(R.string.account_trying_register);
            } else {
                activity.statusBar.clearAccountText();
                activity.statusBar.setStatusText(R.string.account_not_registered);
                activity.statusBar.setPresenceStatus(R.string.account_not_registered);
            }
        }
    }
}
