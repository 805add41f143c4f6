/*
 * Submit handler for the verification-code step. A code that passes
 * RegistrationValidator.isValidPinCode sets UI state 9 and starts a RegistrationStep2Request with
 * the full number, country code and code. Any other code only shows a long toast.
 */
package com.dalromex.vision.registration;

import android.view.View;
import android.widget.Toast;

import com.dalromex.vision.R;

final class VerificationCodeSubmitListener
  implements View.OnClickListener
{
  final RegistrationActivity activity;
  
  VerificationCodeSubmitListener(RegistrationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    String code = this.activity.verificationCodeField.getText().toString();
    if (RegistrationValidator.isValidPinCode(code))
    {
      this.activity.uiState.updateState(9);
      // True only when the launching intent's action is action_update_phone_number. Calling equals
      // on the literal makes a null action give false rather than throw.
      boolean updateNumber = "action_update_phone_number".equals(this.activity.getIntent().getAction());
      RegistrationManager registrationManager = this.activity.registrationPresenter;
      String phoneNumber = this.activity.getFullNumber();
      String countryCode = this.activity.getCountryCode();
      new RegistrationStep2Request(registrationManager, phoneNumber, countryCode, code, updateNumber).start();
      return;
    }
    Toast.makeText(this.activity.getApplicationContext(), this.activity.getText(R.string.registration_invalid_verification_code), 1).show();
  }
}
