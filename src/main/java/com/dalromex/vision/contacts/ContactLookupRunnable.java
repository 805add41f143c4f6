/*
 * Fetches the avatar for one number through the avatar manager, then tells the activity to update
 * contact avatars. Both calls run on whichever thread runs this.
 */
package com.dalromex.vision.contacts;

import com.dalromex.vision.VippieApplication;

final class ContactLookupRunnable implements Runnable {

    final ContactsActivity activity;
    final String number;
    
    ContactLookupRunnable(final ContactsActivity activity, final String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public final void run() {
        VippieApplication.getSipManager().getAvatarManager().fetchAvatar(number);
        activity.updateContactAvatars();
    }

}
