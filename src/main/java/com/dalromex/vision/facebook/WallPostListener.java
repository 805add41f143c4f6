/*
 * Reports the outcome of the feed dialog opened by FacebookHelper.postToWall with a short toast;
 * errors and cancels are handled by FacebookListenerBase.
 */
package com.dalromex.vision.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dalromex.vision.R;

public final class WallPostListener extends FacebookListenerBase {

    final FacebookHelper helper;

    public WallPostListener(FacebookHelper helper, Activity activity) {
      super(activity);
      this.helper = helper;
    }

    @Override
    public final void onComplete(Bundle values) {
      // A returned post_id counts as a published post; a completion without one is still reported,
      // but with the not-done message.
      if (values.getString("post_id") != null) {
        Toast.makeText(activity, activity.getResources().getText(R.string.facebook_post_on_wall_done), Toast.LENGTH_SHORT).show();
      }
      else {
        Toast.makeText(activity, activity.getResources().getText(R.string.facebook_post_on_wall_not_done), Toast.LENGTH_SHORT).show();
      }
    }



}
