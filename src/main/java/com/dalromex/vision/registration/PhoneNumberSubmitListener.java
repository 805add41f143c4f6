/*
 * Submit handler for the phone-number step. It hides the soft keyboard, removes focus from the
 * number field, then opens the SMS confirmation dialog through RegistrationActivity.
 */
package com.dalromex.vision.registration;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvatra.util.LogFacade;

final class PhoneNumberSubmitListener
  implements View.OnClickListener
{
  final RegistrationActivity activity;
  
  PhoneNumberSubmitListener(RegistrationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    RegistrationActivity registrationActivity = this.activity;
    // Failures here are only logged, so the dialog still opens. That includes a
    // NullPointerException when getCurrentFocus returns null because no view has focus.
    try
    {
      InputMethodManager inputMethodManager = (InputMethodManager)registrationActivity.getSystemService("input_method");
      if (inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow(registrationActivity.getCurrentFocus().getWindowToken(), 0);
      }
    }
    catch (Exception exception)
    {
      LogFacade.info("Problem hiding keyboard, will not hide", exception);
    }
    this.activity.phoneNumberField.clearFocus();
    RegistrationActivity.showSmsConfirmationDialog(this.activity);
  }
}
