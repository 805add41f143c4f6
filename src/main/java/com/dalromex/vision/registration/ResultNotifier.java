/*
 * Runnable that applies a boolean result on the UI handler. True sets UI state 2; false opens the
 * call-me dialog instead.
 */
package com.dalromex.vision.registration;

final class ResultNotifier
  implements Runnable
{
  final RegistrationCallback callback;
  final Boolean result;
  
  ResultNotifier(RegistrationCallback callback, Boolean result)
  {
    this.callback = callback;
    this.result = result;
  }
  
  @Override
  public final void run()
  {
    if (this.result.booleanValue())
    {
      this.callback.activity.uiState.updateState(2);
      return;
    }
    this.callback.activity.showCallMeDialog();
  }
}
