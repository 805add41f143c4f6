/*
 * Runnable posted from RegistrationCallback.showActivatedAccount that shows an alert with the
 * activated-account text on the activity's handler thread. Its only button is an OK whose
 * ActivatedAccountConfirmListener carries the captured username, password, number and country code
 * on to completeRegistration.
 */
package com.dalromex.vision.registration;

import android.app.AlertDialog;

import com.dalromex.vision.R;

final class ShowActivatedAccountDialog
  implements Runnable
{
  final RegistrationCallback callback;
  final String username;
  final String password;
  final String phoneNumber;
  final String countryCode;
  
  ShowActivatedAccountDialog(RegistrationCallback callback, String username, String password, String phoneNumber, String countryCode)
  {
    this.callback = callback;
    this.username = username;
    this.password = password;
    this.phoneNumber = phoneNumber;
    this.countryCode = countryCode;
  }
  
  @Override
  public final void run()
  {
    RegistrationActivity registrationActivity = this.callback.activity;
    String username = this.username;
    String password = this.password;
    String phoneNumber = this.phoneNumber;
    String countryCode = this.countryCode;
    // The runnable may run after the activity started finishing; in that case no dialog is built
    // and the values are dropped.
    if (!registrationActivity.isFinishing())
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(registrationActivity);
      String message = registrationActivity.getText(R.string.registration_activated_account).toString();
      // Only a positive button is set, so OK is the one path from this dialog into
      // completeRegistration.
      builder.setTitle(R.string.app_name).setMessage(message).setPositiveButton(R.string.button_ok, new ActivatedAccountConfirmListener(registrationActivity, username, password, phoneNumber, countryCode));
      builder.create().show();
    }
  }
}
