/*
 * Confirming the payment prompt opens the recharge screen and then finishes the push activity, so
 * the push activity does not stay behind the new screen.
 */
package com.dalromex.vision.push;

import android.content.Intent;

import com.dalromex.vision.features.recharge.RechargeActivity;
import com.dalromex.vision.push.widget.PaymentRequiredCallback;

final class RechargeRedirectListener implements PaymentRequiredCallback {
    final PushNotificationActivity activity;

    RechargeRedirectListener(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.startActivity(new Intent(this.activity.getApplicationContext(), RechargeActivity.class));
        this.activity.finish();
    }

}
