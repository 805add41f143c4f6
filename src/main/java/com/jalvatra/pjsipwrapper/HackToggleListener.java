/*
 * Adds or removes one hack flag in the config when its checkbox changes, taking the flag number
 * from the preference summary, e.g. checking HACK_TONE with summary "2" calls addHacks(2) and
 * unchecking calls removeHacks(2).
 */
package com.jalvatra.pjsipwrapper;

import android.preference.Preference;

final class HackToggleListener
  implements Preference.OnPreferenceChangeListener
{
  HackToggleListener(AudioConfigurationSettings settings)
  {
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    boolean enabled = ((Boolean)newValue).booleanValue();
    String hack = preference.getSummary().toString();
    if (enabled)
      AudioDevices.getConfig().addHacks(Integer.parseInt(hack));
    else
      AudioDevices.getConfig().removeHacks(Integer.parseInt(hack));
    return true;
  }
}
