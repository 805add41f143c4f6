/*
 * Runs as a task that asks the server, through AvatarManager.checkAvatarByLogin, about the avatar
 * for the caller id in the settings, but only while no avatar time is stored. A parsed response
 * with a non-empty "ts" and an "fe" other than "0" leads to getMyProfileAvatar, and only a result
 * of 2 saves the time and notifies listeners.
 */
package com.dalromex.vision.features.avatar;

import com.dalromex.vision.VippieApplication;
import com.jalvatra.config.SipSettings;
import com.jalvatra.util.LogFacade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server for a newer avatar of the own profile and notifies the
 * avatar listeners when it has been downloaded.
 */
final class AvatarDownloader implements Runnable {

    final AvatarManager avatarManager;

    AvatarDownloader(AvatarManager avatarManager) {
        this.avatarManager = avatarManager;
    }

    @Override
    public final void run() {

        final SipSettings settings = VippieApplication.getSettings();

        // An empty stored time is the only case that triggers a check, so once a time is saved
        // later runs do nothing.
        if (settings.getAvatarTime().equals("")) {

            final String myProfilelogin = settings.getCallerId();

            String lastUpdateTime = "";
            String avatarId = "";

            final String response = AvatarManager.checkAvatarByLogin(myProfilelogin);
            LogFacade.debug("AvatarManager avatar downloader: downloading, response: " + response);


            if (response != null) {

                // A parse failure leaves both values at their defaults, and the empty time then
                // blocks the update below.
                try {
                    final JSONObject jObject = new JSONObject(response);
                    lastUpdateTime = jObject.getString("ts");
                    avatarId = jObject.getString("fe");
                } catch (JSONException e) {
                    LogFacade.error("My Profile avatar downlaoder: error parsing json ", e);
                }

                if (!(lastUpdateTime.equals("") || avatarId.equals("0")) && avatarManager.getMyProfileAvatar(myProfilelogin) == 2) {
                    // The "T" separator between date and time becomes a space before saving.
                    settings.setAvatarTime(lastUpdateTime.replace("T", " "));
                    avatarManager.notifyAvatarsRefreshed();
                }

            }
        }
    }
}
