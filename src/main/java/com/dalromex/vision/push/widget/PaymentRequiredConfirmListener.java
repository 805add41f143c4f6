/*
 * Forwards a click on the confirm button to the content's listener by calling onConfirm, reading
 * that listener when the click happens.
 */
package com.dalromex.vision.push.widget;

import android.view.View;

/**
 * Click listener for payment required confirm button
 */
final class PaymentRequiredConfirmListener implements android.view.View.OnClickListener {

    final PushPaymentRequiredContent content;

    PaymentRequiredConfirmListener(PushPaymentRequiredContent content) {
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        content.listener.onConfirm();
    }

}
