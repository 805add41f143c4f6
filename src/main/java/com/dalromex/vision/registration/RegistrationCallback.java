package com.dalromex.vision.registration;

/**
 * Receives registration events, possibly off the UI thread. Most are posted to the activity's
 * handler so dialogs, toasts and step changes run on its thread.
 */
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
    this.activity.handler.post(new ShowExistingAccountDialog(this, username, password, phoneNumber, countryCode));
  }
  
  @Override
  public final void showWrongNumber()
  {
    this.activity.handler.post(new WrongNumberNotifier(this));
  }
  
  @Override
  public final void showWrongCode()
  {
    this.activity.handler.post(new WrongCodeNotifier(this));
  }
  
  @Override
  public final void showTooManySms()
  {
    this.activity.handler.post(new TooManySmsNotifier(this));
  }
  
  @Override
  public final void showTooManyAttempts()
  {
    this.activity.handler.post(new TooManyAttemptsNotifier(this));
  }
  
  @Override
  public final void showTryInHour()
  {
    this.activity.handler.post(new TryInHourNotifier(this));
  }
  
  @Override
  public final void showInternetProblem()
  {
    this.activity.handler.post(new InternetProblemNotifier(this));
  }
  
  @Override
  public final void showAlreadyExists()
  {
    this.activity.handler.post(new AlreadyExistsNotifier(this));
  }
  
  @Override
  public final void showBadDeactivated()
  {
    this.activity.handler.post(new BadDeactivatedNotifier(this));
  }
  
  @Override
  public final void onResult(Boolean result)
  {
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
   * This one is not posted. It resets call-me state and requests the call on the caller's thread.
   */
  @Override
  public final void onResumeUi()
  {
    RegistrationActivity.resetCallMeState(this.activity);
    RegistrationActivity.requestCallMe(this.activity);
  }
  
  @Override
  public final void showToast(boolean success)
  {
    this.activity.handler.post(new CallbackRequestToast(this, success));
  }
  
  @Override
  public final void onCallbackStarted()
  {
    this.activity.handler.post(new CallbackStartedNotifier(this));
  }
  
  @Override
  public final void onCallbackFailed()
  {
    this.activity.handler.post(new CallbackFailedNotifier(this));
  }
  
  @Override
  public final void showCallDialog()
  {
    this.activity.handler.post(new ShowCallDialogRunnable(this));
  }
  
  @Override
  public final void showAlreadyAssigned()
  {
    this.activity.handler.post(new AlreadyAssignedNotifier(this));
  }
}
