/*
 * Click handler for the call-me button that branches on the activity's callMeAccepted flag. While
 * it is unset, the call-me dialog is shown. Once set, requestCallMe is called directly.
 */
package com.dalromex.vision.registration;

import android.view.View;

final class CallMeButtonListener
  implements View.OnClickListener
{
  final RegistrationActivity activity;
  
  CallMeButtonListener(RegistrationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (!this.activity.callMeAccepted) {
      this.activity.showCallMeDialog();
    } else {
      RegistrationActivity.requestCallMe(this.activity);
    }
  }
}
