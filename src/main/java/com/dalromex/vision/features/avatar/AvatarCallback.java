/*
 * Callbacks for an avatar download starting, failing, or finishing for a login.
 */
package com.dalromex.vision.features.avatar;

public interface AvatarCallback {


    void onDownloadFinished(String login);

    void onDownloadFailed();

    void onDownloadStarted();
    
}
