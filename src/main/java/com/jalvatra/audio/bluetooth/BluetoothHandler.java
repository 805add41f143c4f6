/*
 * Chooses a bluetooth control by Android API level when constructed: ScoBluetoothControl from
 * level 8 and NoBluetoothControl below. It forwards every call to that control.
 */
package com.jalvatra.audio.bluetooth;

import android.content.Context;
import android.os.Build;

import com.jalvatra.util.LogFacade;

public final class BluetoothHandler
{   
    public BluetoothHandler(Context context)
    {
        // Build.VERSION.SDK is a string, so it is parsed; "7" gives 7 and selects the no-op
        // control.
        int api = Integer.parseInt(Build.VERSION.SDK);
        if (api >= 8)
            control = new ScoBluetoothControl(context);
        else
            control = new NoBluetoothControl();
    }
    
    public final void start()
    {
        control.init();        
    }
    
    public final void stop()
    {
        control.release();
    }    
    
    /**
     * Uses the constructor's level-8 threshold, so it is true exactly when an SCO control is
     * chosen; being static, it needs no instance.
     */
    public static synchronized boolean isSupported()
    {
        LogFacade.verbose("Bluetooth checking if bluetooth is supported...");
        int api = Integer.parseInt(Build.VERSION.SDK);        
        if (api < 8)
        {
            LogFacade.verbose("Bluetooth not supported in current api level");
            return false;
        }
        else
        {            
            LogFacade.verbose("Bluetooth is supported");
            return true;
        }
    }
    
    public final boolean isConnected()
    {
        return control.isConnected();
    }
    
    public final void setConnected(boolean value)
    {
        control.setConnected(value);
    }
    
    public final void setListener(BluetoothListener value)
    {
        control.setListener(value);
    }
    
    private BluetoothControl control;

}
