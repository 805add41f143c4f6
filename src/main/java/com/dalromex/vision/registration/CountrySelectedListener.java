/*
 * Keeps the activity's selectedCountryIndex in step with a country spinner. Each selection stores
 * the adapter position, and a cleared selection falls back to index 0, so the field always holds a
 * position.
 */
package com.dalromex.vision.registration;

import android.view.View;
import android.widget.AdapterView;

final class CountrySelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final RegistrationActivity activity;
  
  CountrySelectedListener(RegistrationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    this.activity.selectedCountryIndex = position;
  }
  
  @Override
  public final void onNothingSelected(AdapterView parent)
  {
    this.activity.selectedCountryIndex = 0;
  }
}
