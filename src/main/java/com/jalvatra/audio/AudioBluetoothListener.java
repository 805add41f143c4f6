/*
 * Passes bluetooth connection callbacks on to AudioController. A lost SCO link makes the
 * controller reapply its last received action, while a new connection is only logged.
 */
package com.jalvatra.audio;

import com.jalvatra.audio.bluetooth.BluetoothListener;
import com.jalvatra.util.LogFacade;

final class AudioBluetoothListener implements BluetoothListener
{
    AudioBluetoothListener(AudioController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public final void onConnectionChanged(boolean connected)
    {
        // After a drop during IN_CALL, the reapply finds bluetooth disconnected and so sets the
        // audio mode it skipped before.
        if (connected)
            LogFacade.info("AudioController handle bluetooth connected");
        else
        {
            LogFacade.warn("AudioController handle bluetooth disconnected");
            controller.applyAudioMode();
        }
    }
    
    final AudioController controller;
}
