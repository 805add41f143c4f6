/*
 * SIP message handler that reacts to roster and presence events for the contacts screen. A roster
 * change or reset only flags the activity for a contacts refresh on resume. A presence update
 * carries a last-change stamp that is compared with the stamp the avatar manager holds for that
 * user. A different, non-empty stamp schedules an avatar check.
 */
package com.dalromex.vision.contacts;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.avatar.AvatarManager;
import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

final class PresenceListener implements SipMessageHandler {

    final ContactsActivity activity;
    PresenceListener(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRosterChanged() {
        activity.setNeedsContactsRefreshOnResume();
    }

    @Override
    public final void onRosterReset() {
        activity.setNeedsContactsRefreshOnResume();
    }

    @Override
    public void onPresenceChanged(final SipUri peer, final String alc) {
        String alcFromNote = alc;
        try {
            final AvatarManager avatarManager = VippieApplication.getSipManager().getAvatarManager();
            String currentAlc = avatarManager.getLastChange(peer.getUser());
            // Both stamps swap "T" for a space, so a stamp written with T between date and time
            // equals the same stamp written with a space.
            alcFromNote = alcFromNote.replace("T", " ");
            currentAlc = currentAlc.replace("T", " ");

            LogFacade.debug("ContactsActivity: onPresenceChanged: alc from note is " + alcFromNote + "last alc is "
                    + currentAlc);
            if (!currentAlc.equals(alcFromNote) && (!alcFromNote.equals(""))) {
                LogFacade.debug("ContactsActivity: onPresenceChanged: check for new avatars");
                avatarManager.scheduleCheck();
            } else {
                LogFacade.debug("ContactsActivity: onPresenceChanged: check for new avatars not needed");
            }
        } catch (Exception e) {
            // Any failure, for example a null stamp or peer, is only logged at debug level, and no
            // check is scheduled.
            LogFacade.debug("ContactsActivity: onPresenceChanged: error with alc= " + alcFromNote + " ", e);
        }
    }

}
