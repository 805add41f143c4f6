/*
 * Handles SCO audio state broadcasts for ScoBluetoothControl. Each live update sets the control's
 * connected flag and stops SCO on any state other than connected, then tells the control's
 * listener.
 */
package com.jalvatra.audio.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.jalvatra.util.LogFacade;

final class ScoStateReceiver extends BroadcastReceiver
{    
    ScoStateReceiver(ScoBluetoothControl controller)
    {
        super();
        this.controller = controller;
    }
         
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // The stored state handed over at registration may be older than a request made since.
        if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(intent.getAction()) && !isInitialStickyBroadcast())
        {
            // A missing extra yields -1, which takes the UNKNOWN case and counts as not connected.
            int bluetoothState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            switch (bluetoothState)
            {
                case  AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    LogFacade.info("Bluetooth state changed : CONNECTED");
                break;
                
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    LogFacade.error("Bluetooth state changed : DISCONNECTED");
                break;
                
                default:
                    LogFacade.info("Bluetooth state changed : UNKNOWN");
                break;
            }
            
            // Only SCO_AUDIO_STATE_CONNECTED counts as connected; every other value, unknown ones
            // included, is treated as a disconnect.
            boolean connected = bluetoothState == AudioManager.SCO_AUDIO_STATE_CONNECTED;
            // Locking the control keeps the flag update and stopBluetoothSco from interleaving
            // with setConnected.
            synchronized (controller)
            {
                controller.updateConnected(connected);
                if (!connected)
                    controller.audioManager.stopBluetoothSco();
            }
            
            // Read once and called outside the lock; a null listener means nobody is notified.
            BluetoothListener l = controller.listener;
            if (l != null)
                l.onConnectionChanged(connected);
        }
    }
    
    final ScoBluetoothControl controller;
}
