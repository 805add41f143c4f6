/*
 * Receives focus changes for the focus AudioController requests during calls, and only logs each
 * change code.
 */
package com.jalvatra.audio;

import android.media.AudioManager;

import com.jalvatra.util.LogFacade;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener 
{
    AudioFocusListener(AudioController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onAudioFocusChange(int focusChange)
    {
        LogFacade.debug("AudioController onAudioFocusChange: " + focusChange);
    }
    
    final AudioController controller;
}
