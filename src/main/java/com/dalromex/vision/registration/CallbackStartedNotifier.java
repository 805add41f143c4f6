/*
 * Runnable run on the activity handler that shows a long toast saying the callback started, then
 * sets the registration UI state to 7.
 */
package com.dalromex.vision.registration;

import android.widget.Toast;

import com.dalromex.vision.R;

final class CallbackStartedNotifier
  implements Runnable
{
  final RegistrationCallback callback;
  
  CallbackStartedNotifier(RegistrationCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    Toast.makeText(this.callback.activity.context, this.callback.activity.getText(R.string.registration_callback_started), 1).show();
    this.callback.activity.uiState.updateState(7);
  }
}
