/*
 * Opens and closes a bluetooth SCO audio link through AudioManager and tracks whether it is up.
 * init must run first: it fetches the AudioManager and registers ScoStateReceiver, whose
 * broadcasts later overwrite the connected flag with the reported state. release unregisters the
 * receiver. The synchronized methods and the receiver share this object's lock when changing
 * connected.
 */
package com.jalvatra.audio.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jalvatra.util.LogFacade;

public final class ScoBluetoothControl implements BluetoothControl
{
    public ScoBluetoothControl(Context _context)
    {
        context = _context;
    }
    
    /**
     * Set as soon as a request call returns, before the system confirms it; ScoStateReceiver later
     * replaces it with the reported state.
     */
    private boolean connected;
    
    /**
     * Null until init; package-visible so ScoStateReceiver can stop SCO on a disconnect.
     */
    AudioManager audioManager;
    private Context context;
    
    @Override
    public final synchronized void init()
    {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        try
        {
            context.registerReceiver(scoReceiver, filter);
            LogFacade.debug("Bluetooth broadcast receiver registered");
        }
        catch (Exception ex)
        {
            LogFacade.warn("Bluetooth could not register broadcast receiver: " + ex);
        }
    }
    
    @Override
    public final synchronized boolean isConnected()
    {
        return connected;
    }
    
    /**
     * Read by ScoStateReceiver without taking the lock; while null, state changes are not
     * reported.
     */
    BluetoothListener listener;
    @Override
    public final synchronized void setConnected(boolean value)
    {
        // Equal values return early, so repeated requests do not restart SCO; if an AudioManager
        // call throws, connected keeps its old value.
        if (value != connected)
        {
            try
            {
                if (value)
                {
                    LogFacade.debug("Bluetooth connecting...");
                    // SCO routing is turned on before SCO starts, and disconnecting undoes the two
                    // steps in reverse order.
                    audioManager.setBluetoothScoOn(true);                    
                    audioManager.startBluetoothSco();  
                }
                else
                {
                    LogFacade.debug("Bluetooth disconnecting...");
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                }
                updateConnected(value);
            }
            catch (Exception ex)
            {
                LogFacade.warn("Bluetooth connect failed: " + ex);
            }
        }
    }
    
    @Override
    public final synchronized void release()
    {
        LogFacade.debug("Bluetooth releasing...");
        try
        {
            context.unregisterReceiver(scoReceiver);
            LogFacade.debug("Bluetooth broadcast receiver unregistered");
        }
        catch (Exception ex)
        {
            LogFacade.warn("Bluetooth could not unregister broadcast receiver: " + ex);
        }
        LogFacade.debug("Bluetooth released");        
    }
    
    private BroadcastReceiver scoReceiver = new ScoStateReceiver(this);        
      
    @Override
    public final void setListener(BluetoothListener value)
    {
        listener = value;
    }
    
    synchronized void updateConnected(boolean value)    
    {
        connected = value;
        LogFacade.debug("Bluetooth connected:" + connected);
    }             
    
    
}
