/*
 * Task posted by AccountStatusListener that re-reads the registration state and redraws the
 * indicator's icon when run.
 */
package com.dalromex.vision.dialer;

final class AccountStatusRefreshRunnable implements Runnable {

    final AccountStatusIndicator indicator;

    AccountStatusRefreshRunnable(final AccountStatusIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void run() {
        indicator.updateStatus();
    }

}
