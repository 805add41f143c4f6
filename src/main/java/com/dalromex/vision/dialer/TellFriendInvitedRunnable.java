/*
 * Shows who invited the user once a recommendation arrives, then refreshes the recommendation
 * view. For type "pn" the invitee number is looked up as a contact name and appended after the
 * invited-by text, while for "un" or any other type only the refresh happens.
 */
package com.dalromex.vision.dialer;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;

final class TellFriendInvitedRunnable implements Runnable {

    final String type;
    final String invitee;
    final TellFriendRecommenderListener listener;

    TellFriendInvitedRunnable(final TellFriendRecommenderListener listener, final String type, final String invitee) {
        this.listener = listener;
        this.type = type;
        this.invitee = invitee;
    }

    @Override
    public final void run() {

        if("pn".equals(this.type)) {
                String name = VippieApplication.lookupContactName(invitee);
                String str = listener.activity.getString(R.string.tell_you_were_invited) + " " + name;
                listener.activity.inviteText.setText(str);
        } else if("un".equals(this.type)) {
        }

        listener.activity.updateRecommendationView();

    }

}
