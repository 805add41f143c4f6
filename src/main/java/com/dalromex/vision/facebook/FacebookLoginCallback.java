/*
 * Callback run by LoginListener after a successful login has been saved to settings.
 */
package com.dalromex.vision.facebook;

import android.app.Activity;

public interface FacebookLoginCallback {
    void onLoggedIn(Activity activity);
}
