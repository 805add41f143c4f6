package com.dalromex.vision.push.widget;

/**
 * Callback for payment required notification actions, such as confirm button click
 */
public interface PaymentRequiredCallback {

    /**
     * Called when the user confirms the payment required notification.
     */
    void onConfirm();

}
