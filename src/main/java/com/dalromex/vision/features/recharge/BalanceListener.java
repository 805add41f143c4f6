/*
 * Forwards balance changes from the balance provider to RechargeActivity.updateBalance.
 */
package com.dalromex.vision.features.recharge;

import com.dalromex.vision.features.balance.BalanceObserver;

final class BalanceListener implements BalanceObserver {

		final RechargeActivity activity;
		BalanceListener(RechargeActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onBalanceChanged(String newBalance) {
			activity.updateBalance(newBalance);
		}
	}
