/*
 * Implements RegistrationListener by turning each callback into a Runnable posted on the
 * activity's handler. Whatever thread the registration code calls from, the UI work then runs on
 * that handler's looper thread. Every method only builds its Runnable from this callback and any
 * arguments, then returns, and nothing touches views inline. Each Runnable reaches the activity
 * through this object's activity field when it runs, so later callbacks run in the order they were
 * posted.
 */
package com.dalromex.vision.registration;

final class RegistrationCallback
  implements RegistrationListener
{
  final RegistrationActivity activity;
  
  RegistrationCallback(RegistrationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void showExistingAccount(String username, String password, String phoneNumber, String countryCode)
  {
    // The four account strings are captured now; the dialog and its confirm listener are built
    // from them only when the runnable runs.
    this.activity.handler.post(new ShowExistingAccountDialog(this, username, password, phoneNumber, countryCode));
  }
  
  @Override
  public final void onVerificationDone()
  {
    this.activity.handler.post(new WrongNumberNotifier(this));
  }
  
  @Override
  public final void onCodeFailed()
  {
    this.activity.handler.post(new WrongCodeNotifier(this));
  }
  
  @Override
  public final void onCodeSent()
  {
    this.activity.handler.post(new TooManySmsNotifier(this));
  }
  
  @Override
  public final void onRegistrationStart()
  {
    this.activity.handler.post(new TooManyAttemptsNotifier(this));
  }
  
  @Override
  public final void onVerificationStart()
  {
    this.activity.handler.post(new TryInHourNotifier(this));
  }
  
  @Override
  public final void onCodeRequested()
  {
    this.activity.handler.post(new InternetProblemNotifier(this));
  }
  
  @Override
  public final void onAccountReady()
  {
    this.activity.handler.post(new AlreadyExistsNotifier(this));
  }
  
  @Override
  public final void onMaintenance()
  {
    this.activity.handler.post(new BadDeactivatedNotifier(this));
  }
  
  @Override
  public final void onResult(Boolean result)
  {
    // The Boolean stays boxed until ResultNotifier runs. A null result therefore fails on the
    // handler thread, not in this call.
    this.activity.handler.post(new ResultNotifier(this, result));
  }
  
  @Override
  public final void onProgressReset()
  {
    this.activity.handler.post(new ProgressResetNotifier(this));
  }
  
  @Override
  public final void showActivatedAccount(String username, String password, String phoneNumber, String countryCode)
  {
    this.activity.handler.post(new ShowActivatedAccountDialog(this, username, password, phoneNumber, countryCode));
  }
  
  /**
   * The server's call for the number is still under way, so the screen shows it again instead of
   * asking for another.
   */
  @Override
  public final void onResumeUi()
  {
    // This posts the same CallbackStartedNotifier as onCallbackStarted, so the user sees the
    // started toast and state 7 again.
    onCallbackStarted();
  }
  
  @Override
  public final void showToast(boolean success)
  {
    // The flag is only carried through to pick the toast text.
    this.activity.handler.post(new CallbackRequestToast(this, success));
  }
  
  @Override
  public final void onCallbackStarted()
  {
    // Also reached through onResumeUi, so both paths post identical work.
    this.activity.handler.post(new CallbackStartedNotifier(this));
  }
  
  @Override
  public final void onCallbackFailed()
  {
    this.activity.handler.post(new CallbackFailedNotifier(this));
  }
  
  @Override
  public final void onCallbackDone()
  {
    this.activity.handler.post(new ShowCallDialogRunnable(this));
  }
  
  @Override
  public final void onActivationPending()
  {
    this.activity.handler.post(new AlreadyAssignedNotifier(this));
  }
}
