/*
 * Dialog button listener that holds the account values captured when the activated-account dialog
 * was built. On click it passes them unchanged to RegistrationActivity.completeRegistration,
 * ignoring which dialog and button fired.
 */
package com.dalromex.vision.registration;

import android.content.DialogInterface;

final class ActivatedAccountConfirmListener
  implements DialogInterface.OnClickListener
{
  final RegistrationActivity activity;
  final String username;
  final String password;
  final String phoneNumber;
  final String countryCode;
  
  ActivatedAccountConfirmListener(RegistrationActivity activity, String username, String password, String phoneNumber, String countryCode)
  {
    this.activity = activity;
    this.username = username;
    this.password = password;
    this.phoneNumber = phoneNumber;
    this.countryCode = countryCode;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    RegistrationActivity.completeRegistration(this.activity, this.username, this.password, this.phoneNumber, this.countryCode);
  }
}
