/*
 * Yes-button handler for the post-on-wall prompt: with a valid session it posts at once. Otherwise
 * it logs in first, and PostAfterLoginCallback posts when login completes, so one press covers
 * both steps.
 */
package com.dalromex.vision.facebook;

import android.app.Activity;
import android.content.DialogInterface;

final class PostWallPrompt implements DialogInterface.OnClickListener {
    final FacebookHelper helper;
    final Activity activity;

    PostWallPrompt(FacebookHelper helper, Activity activity) {
      this.helper = helper;
      this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
      if (!helper.facebook.isSessionValid()) {
        FacebookLoginCallback callback = new PostAfterLoginCallback(this);
        helper.login(activity, callback);
      }
      else {
        helper.postToWall(activity);
      }
    }

  }
