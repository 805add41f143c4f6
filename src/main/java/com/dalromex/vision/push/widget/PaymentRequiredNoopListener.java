package com.dalromex.vision.push.widget;

import android.view.View;

/**
 * Click listener for the payment required content that does nothing.
 */
final class PaymentRequiredNoopListener implements android.view.View.OnClickListener {

    final PushPaymentRequiredContent content;

    PaymentRequiredNoopListener(PushPaymentRequiredContent content) {
        this.content = content;
    }

    /**
     * Intentionally empty, so a click on the content is consumed without triggering any action.
     */
    @Override
    public final void onClick(View v) {
    }

}
