/*
 * Completion handler for FacebookHelper.login: it stores the connection's new access token and
 * expiry in the settings store, commits, then invokes the caller's callback. Errors and cancels go
 * through the FacebookListenerBase toasts.
 */
package com.dalromex.vision.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.settings.SettingsEditor;

final class LoginListener extends FacebookListenerBase {

    private final FacebookLoginCallback callback;
    final FacebookHelper helper;

    public LoginListener(FacebookHelper helper, Activity activity, FacebookLoginCallback callback) {
      super(activity);
      this.helper = helper;
      this.callback = callback;
    }

    @Override
    public final void onComplete(Bundle values) {
      SettingsEditor editor = VippieApplication.getSettings().getSettingsStore();
      // Save access token and expire time
      editor.get("settings_key_facebook_token").set(helper.facebook.getAccessToken());
      editor.get("settings_key_facebook_expires").set(helper.facebook.getAccessExpires());
      // Committing before the callback persists the credentials even if the callback throws;
      // FacebookHelper's constructor reads these same keys.
      editor.commit();

      callback.onLoggedIn(activity);
    }

  }
