/*
 * Runnable posted to the activity handler that sets the registration UI state to 2 when run.
 */
package com.dalromex.vision.registration;

final class CallbackFailedNotifier
  implements Runnable
{
  final RegistrationCallback callback;
  
  CallbackFailedNotifier(RegistrationCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    this.callback.activity.uiState.updateState(2);
  }
}
