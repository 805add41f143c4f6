/*
 * Parses the chosen source string, "-1" for Auto or "0" for MIC, stores it with setAudioSource and
 * returns true to accept it.
 */
package com.jalvatra.pjsipwrapper;

import android.preference.Preference;

final class AudioSourceChangeListener
  implements Preference.OnPreferenceChangeListener
{
  AudioSourceChangeListener(AudioConfigurationSettings settings)
  {
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    int value = Integer.parseInt((String)newValue);
    AudioDevices.getConfig().setAudioSource(value);
    return true;
  }
}
