/*
 * Parses the chosen mode string, such as "-1" for Auto, stores it with setAudioMode and returns
 * true so the list keeps the choice.
 */
package com.jalvatra.pjsipwrapper;

import android.preference.Preference;

final class AudioModeChangeListener
  implements Preference.OnPreferenceChangeListener
{
  AudioModeChangeListener(AudioConfigurationSettings settings)
  {
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    int value = Integer.parseInt((String)newValue);
    AudioDevices.getConfig().setAudioMode(value);
    return true;
  }
}
