/*
 * Login callback that resumes a wall post after PostWallPrompt had to log in first, by calling
 * postToWall on the prompt's helper with the activity that login reports.
 */
package com.dalromex.vision.facebook;

import android.app.Activity;

final class PostAfterLoginCallback implements FacebookLoginCallback {
    final PostWallPrompt listener;

    PostAfterLoginCallback(PostWallPrompt listener) {
      this.listener = listener;
    }

    @Override
    public final void onLoggedIn(Activity activity) {
      listener.helper.postToWall(activity);
    }
  }
