/*
 * Tells an incoming-call push from any other by its "key" extra, returning true only for "ic".
 */
package com.dalromex.vision.push;

public final class PushIncomingCheck extends PushNotificationKinds {
    public static boolean isIncomingCall(String key) {
        boolean result = false;
        if ("ic".equals(key)) {
            result = true;
        } else if("mc".equals(key)){
            result = false;
        }
        return result;
    }

}
