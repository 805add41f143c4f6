/*
 * Receives payment-service events for RechargeActivity. A positive support check starts loading
 * the recharge amounts. A negative one shows dialog 2. Every finished purchase reports a message
 * to the application handler, and states other than PURCHASED include the state name.
 */
package com.dalromex.vision.features.recharge;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.payment.PaymentCallback;
import com.dalromex.vision.payment.PurchaseState;
import com.jalvatra.util.LogFacade;

final class PaymentListener implements PaymentCallback {

	final RechargeActivity activity;
		PaymentListener(RechargeActivity activity) {
			this(activity, (byte) 0);
		}

		private PaymentListener(RechargeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public final void onSupportChecked(boolean sub) {
			if ( sub) {
				// The activity is passed as both owner and Context.
				new AmountListTask(activity ,activity).execute(new Void[0]);
			} else {
				activity.showDialog(2);
			}
		}

		@Override
		public final void onPurchaseFinished(PurchaseState pis) {
			if(pis == PurchaseState.PURCHASED) {
				VippieApplication.sendMessageToHandler(activity.getString(R.string.billing_transaction_finished_ok));
			}
			else {
				LogFacade.debug(String.format("RechargeActivity: Purchase finished with state: %s", pis.name()));
				VippieApplication.sendMessageToHandler(activity.getString(R.string.billing_transaction_finished, pis.name()));
			}
		}

	}
