/*
 * Receives the audio state broadcasts that AudioController sends to its own package. It stores the
 * action string on the controller and asks the controller to reapply the audio mode for that
 * action.
 */
package com.jalvatra.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.LogFacade;

final class AudioActionReceiver extends BroadcastReceiver
{    
    AudioActionReceiver(AudioController controller)
    {
        super();
        this.controller = controller;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        LogFacade.debug("AudioController action: " + action);
        
        // applyAudioMode takes no argument and reads this field, so the action must be stored
        // first; it stays there for a later bluetooth-triggered reapply.
        controller.action = action;
        controller.applyAudioMode();
    }
    
    final AudioController controller;
}
