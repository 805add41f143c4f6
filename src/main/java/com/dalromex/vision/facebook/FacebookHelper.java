/*
 * Lazily created singleton that owns the Facebook AuthConnection and runs the wall-post flow. On
 * construction it restores a saved token and expiry from the settings store. promptPostOnWall asks
 * the user, and PostWallPrompt then posts directly or first logs in through login and
 * PostAfterLoginCallback. postToWall opens the feed dialog, whose outcome WallPostListener
 * reports. LoginListener writes new credentials back to the same settings keys the constructor
 * reads.
 */
package com.dalromex.vision.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.dialer.TellFriendActivity;
import com.dalromex.vision.oauth.AuthConnection;
import com.dalromex.vision.oauth.SessionHolder;
import com.dalromex.vision.settings.SettingsEditor;

public final class FacebookHelper {

    private static FacebookHelper instance = null;
    private String[] permissions = new String[] {"publish_stream"};
    /**
     * Package-visible so PostWallPrompt and LoginListener can check the session and read the
     * token.
     */
    AuthConnection facebook = new AuthConnection("YOUR_FACEBOOK_APP_ID");
    private SessionHolder session = new SessionHolder(facebook);

    private FacebookHelper() {

        SettingsEditor editor = VippieApplication.getSettings().getSettingsStore();
        // Try to restore session
        String token = editor.get("settings_key_facebook_token").getString();
        // Expiry is stored as LoginListener's long time in milliseconds.
        long expires = editor.get("settings_key_facebook_expires").getLong();
        // An empty stored token means no saved login, so the connection is left as constructed and
        // no expiry is applied.
        if (!"".equals(token)) {
            facebook.setAccessToken(token);
            facebook.setAccessExpires(expires);
        }
        if (!facebook.isSessionValid()) {
        }

    }

    /**
     * Lazy initialisation without synchronisation: the first caller creates the instance, and
     * later calls return it.
     */
    public static FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    public final void login(final Activity activity, final FacebookLoginCallback callback) {
        // authorize reports back to a LoginListener, which saves the new credentials before
        // invoking the callback.
        facebook.authorize(activity, permissions, new LoginListener(this, activity, callback));
    }

    final public void promptPostOnWall(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The question string is a format pattern, and the app name fills its placeholder.
        builder.setMessage(String.format(activity.getResources().
                getString(R.string.facebook_post_on_wall_question), activity.getResources().
                getString(R.string.app_name)));
        builder.setPositiveButton(R.string.button_yes, new PostWallPrompt(this, activity));
        builder.setNegativeButton(R.string.button_no, new CancelDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    final public void postToWall(final Activity activity) {
        Resources res = activity.getResources();
        String message = TellFriendActivity.getShareText(activity);

        Bundle bundle = new Bundle();
        bundle.putString("link", "http://www.dialer.example/");
        bundle.putString("description", message);
        bundle.putString("picture", "");
        bundle.putString("name", res.getString(R.string.app_name));

        // The feed dialog receives the link, the share text, the app name and an empty picture;
        // WallPostListener turns the result into a toast.
        facebook.dialog(activity, "feed", bundle, new WallPostListener(this, activity));
    }

}
