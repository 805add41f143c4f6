/*
 * Runnable run on the activity handler that reports the outcome of a callback request as a toast.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class CallbackRequestToast
  implements Runnable
{
  final RegistrationCallback callback;
  final boolean success;
  
  CallbackRequestToast(RegistrationCallback callback, boolean success)
  {
    this.callback = callback;
    this.success = success;
  }
  
  @Override
  public final void run()
  {
    if (this.success) {
      // Duration 1 is Toast.LENGTH_LONG, and the success flag only chooses which string resource
      // the toast shows.
      Toast.makeText(this.callback.activity.context, this.callback.activity.getText(R.string.registration_we_will_get), 1).show();
    } else {
      Toast.makeText(this.callback.activity.context, this.callback.activity.getText(R.string.registration_we_will_get_error), 1).show();
    }
  }
}
