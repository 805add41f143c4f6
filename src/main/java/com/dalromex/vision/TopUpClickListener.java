/*
 * Click handler that opens TopUpActivity from DialerTabsActivity with an explicit intent built on
 * the application context; unlike the popup menu item handlers, it holds no popup to close.
 */
package com.dalromex.vision;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalromex.vision.dialer.TopUpActivity;

final class TopUpClickListener implements View.OnClickListener {
    final DialerTabsActivity activity;

    TopUpClickListener(DialerTabsActivity activity) {
      this.activity = activity;
    }
          
    @Override
    public final void onClick(View v) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(activity.getApplicationContext(), TopUpActivity.class);
        activity.startActivity(intent);
  }
}
