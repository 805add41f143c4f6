/*
 * Builds, in code, a preference screen of device audio settings: lists for audio mode, OpenSL use,
 * audio source and record channel, a checkbox for audio focus, and a nested screen of hack
 * checkboxes. Each control is seeded from AudioDevices.getConfig() and given its own listener that
 * writes the picked value back into that same config, so a change applies as soon as it is chosen.
 * List values are int values held as strings, which the listeners parse back with
 * Integer.parseInt. The listener classes receive this activity but keep no reference to it.
 */
package com.jalvatra.pjsipwrapper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class AudioConfigurationSettings extends PreferenceActivity
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The screen is built in code, with no preference resource file.
    PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
    setPreferenceScreen(screen);
    PreferenceCategory category = new PreferenceCategory(this);
    category.setKey("key_device_audio_configuration");
    category.setTitle("Device Audio Configuration");
    screen.addPreference(category);
    String[] modeEntries = { "Auto", "MODE_IN_CALL", "MODE_NORMAL" };
    // Values line up with the entries by index: Auto is -1, MODE_IN_CALL is 2 and MODE_NORMAL is
    // 0, matching the AudioManager mode constants.
    String[] modeValues = { String.valueOf(-1), String.valueOf(2), String.valueOf(0) };
    ListPreference modePreference = new ListPreference(this);
    modePreference.setKey("key_audio_modes");
    modePreference.setTitle("Audio mode");
    modePreference.setEntries(modeEntries);
    modePreference.setEntryValues(modeValues);
    // setValue selects the entry whose value string equals the config value; a config value not in
    // the list leaves no entry matched.
    modePreference.setValue(String.valueOf(AudioDevices.getConfig().getAudioMode()));
    modePreference.setOnPreferenceChangeListener(new AudioModeChangeListener(this));
    category.addPreference(modePreference);
    String[] openSlEntries = { "Use if available", "Force use", "Dont use" };
    // The value order differs from the entry order, so "Use if available" is 1, "Force use" is 2
    // and "Dont use" is 0.
    String[] openSlValues = { String.valueOf(1), String.valueOf(2), String.valueOf(0) };
    ListPreference openSlPreference = new ListPreference(this);
    openSlPreference.setKey("key_opensl");
    openSlPreference.setTitle("OpenSL");
    openSlPreference.setEntries(openSlEntries);
    openSlPreference.setEntryValues(openSlValues);
    openSlPreference.setValue(String.valueOf(AudioDevices.getConfig().getOpenSlLevel()));
    openSlPreference.setOnPreferenceChangeListener(new OpenSlChangeListener(this));
    category.addPreference(openSlPreference);
    category.addPreference(createHacksScreen());
    String[] sourceEntries = { "Auto", "MIC" };
    String[] sourceValues = { String.valueOf(-1), String.valueOf(0) };
    ListPreference sourcePreference = new ListPreference(this);
    sourcePreference.setKey("key_audio_source");
    sourcePreference.setTitle("Audio source");
    sourcePreference.setEntries(sourceEntries);
    sourcePreference.setEntryValues(sourceValues);
    sourcePreference.setValue(String.valueOf(AudioDevices.getConfig().getAudioSource()));
    sourcePreference.setOnPreferenceChangeListener(new AudioSourceChangeListener(this));
    category.addPreference(sourcePreference);
    String[] channelEntries = { "Default", "MONO" };
    String[] channelValues = { String.valueOf(0), String.valueOf(1) };
    ListPreference channelPreference = new ListPreference(this);
    channelPreference.setKey("key_rec_channel");
    channelPreference.setTitle("Rec channel");
    channelPreference.setEntries(channelEntries);
    channelPreference.setEntryValues(channelValues);
    // The Rec channel list is backed by the config's stream type, 0 for Default and 1 for MONO,
    // and RecChannelChangeListener writes it back with setStreamType.
    channelPreference.setValue(String.valueOf(AudioDevices.getConfig().getStreamType()));
    channelPreference.setOnPreferenceChangeListener(new RecChannelChangeListener(this));
    category.addPreference(channelPreference);
    CheckBoxPreference focusPreference = new CheckBoxPreference(this);
    focusPreference.setKey("key_audio_focus");
    focusPreference.setTitle("Audio focus");
    // Audio focus is backed by the config's voip-only flag, read here and written by
    // AudioFocusChangeListener.
    focusPreference.setChecked(AudioDevices.getConfig().isVoipOnly());
    focusPreference.setOnPreferenceChangeListener(new AudioFocusChangeListener(this));
    category.addPreference(focusPreference);
  }

  /**
   * Empty; the per-preference listeners do all the work, and nothing in this class registers it
   * with a SharedPreferences instance.
   */
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
  }

  // Each hack checkbox keeps its flag value in the summary.
  private Preference createHacksScreen()
  {
    String[] hackNames = { "HACK_SGS", "HACK_TONE", "HACK_SPEAKER" };
    // There are three names but only two values, so the loop stops at the end of the shorter
    // array.
    String[] hackValues = { String.valueOf(1), String.valueOf(2) };
    PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
    screen.setKey("key_hacks_screen");
    screen.setTitle("Hacks");
    for (int i = 0; i < hackNames.length && i < hackValues.length; i++)
    {
      String name = hackNames[i];
      String value = hackValues[i];
      // No key is set, so the checkbox is not persisted on its own and its state is rebuilt from
      // the config each time this screen is created.
      CheckBoxPreference hackPreference = new CheckBoxPreference(this);
      hackPreference.setTitle(name);
      // HackToggleListener reads this summary back and parses it as the flag number, so the
      // summary must stay a plain integer string.
      hackPreference.setSummary(value);
      // Checked state comes from hasHack with the parsed flag, e.g. the HACK_TONE box reflects
      // flag 2.
      hackPreference.setChecked(AudioDevices.getConfig().hasHack(Integer.parseInt(value)));
      hackPreference.setOnPreferenceChangeListener(new HackToggleListener(this));
      screen.addPreference(hackPreference);
    }
    return screen;
  }
}
