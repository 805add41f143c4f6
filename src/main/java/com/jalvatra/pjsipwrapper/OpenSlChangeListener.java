/*
 * Parses the chosen OpenSL string, "0", "1" or "2", stores it with setOpenSlLevel and returns true
 * to accept the change.
 */
package com.jalvatra.pjsipwrapper;

import android.preference.Preference;

final class OpenSlChangeListener
  implements Preference.OnPreferenceChangeListener
{
  OpenSlChangeListener(AudioConfigurationSettings settings)
  {
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    int value = Integer.parseInt((String)newValue);
    AudioDevices.getConfig().setOpenSlLevel(value);
    return true;
  }
}
