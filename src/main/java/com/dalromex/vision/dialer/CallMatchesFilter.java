/*
 * Avatar check that passes only while the activity's active call comes from a remote party whose
 * display name equals the name given at construction. When there is no active call it returns
 * false.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.contacts.AvatarValidator;
import com.jalvatra.sip.CallData;

final class CallMatchesFilter implements AvatarValidator {

    private String displayName;
    final NewCallingActivity activity;

    public CallMatchesFilter(final NewCallingActivity activity, final String displayName) {
        this.activity = activity;
        this.displayName = displayName;
    }

    @Override
    public final boolean isValid() {

        boolean isValid = false;

        CallData call = activity.getActiveCall();
        if(call != null) {
            String callerName = call.getRemoteParty().getDisplayName();
            // Because equals is called on the stored name, a null callerName compares as false.
            isValid = this.displayName.equals(callerName);
        }

        return isValid;

    }

}
