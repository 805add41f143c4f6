/*
 * Receives accept or decline for a number and name, or a dismissal.
 */
package com.dalromex.vision.push.widget;

public interface PushActionCallback {

    void onAccept(String numberToCall, String displayName);

    void onDecline(String numberToCall, String displayName);

    void onDismiss();

}
