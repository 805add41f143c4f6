/*
 * Opens the end-user licence page by reading its URL from the dialer_eula string resource and
 * starting SimpleWebView with that URL and its default extras.
 */
package com.dalromex.vision.registration;

import android.content.Intent;
import android.view.View;

import com.dalromex.vision.R;
import com.dalromex.vision.dialer.SimpleWebView;

final class EulaLinkListener
  implements View.OnClickListener
{
  final RegistrationActivity activity;
  
  EulaLinkListener(RegistrationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    RegistrationActivity registrationActivity = this.activity;
    String url = registrationActivity.getString(R.string.dialer_eula);
    // An explicit intent, so it resolves only to SimpleWebView in this app.
    Intent intent = new Intent(registrationActivity, SimpleWebView.class);
    SimpleWebView.putUrl(intent, url);
    SimpleWebView.putDefaults(intent);
    registrationActivity.startActivity(intent);
  }
}
