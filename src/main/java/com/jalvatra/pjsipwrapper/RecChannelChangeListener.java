/*
 * Parses the chosen record channel string, "0" for Default or "1" for MONO, stores it with
 * setStreamType and returns true to accept it.
 */
package com.jalvatra.pjsipwrapper;

import android.preference.Preference;

final class RecChannelChangeListener
  implements Preference.OnPreferenceChangeListener
{
  RecChannelChangeListener(AudioConfigurationSettings settings)
  {
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    int value = Integer.parseInt((String)newValue);
    AudioDevices.getConfig().setStreamType(value);
    return true;
  }
}
