/*
 * Stores the Audio focus checkbox's new Boolean state as the config's voip-only flag and returns
 * true so the checkbox takes the new state.
 */
package com.jalvatra.pjsipwrapper;

import android.preference.Preference;

final class AudioFocusChangeListener
  implements Preference.OnPreferenceChangeListener
{
  AudioFocusChangeListener(AudioConfigurationSettings settings)
  {
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    boolean enabled = ((Boolean)newValue).booleanValue();
    AudioDevices.getConfig().setVoipOnly(enabled);
    return true;
  }
}
