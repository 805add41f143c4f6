/*
 * BluetoothControl for API levels below 8 that never reports a connection, ignores connect
 * requests and never calls a listener.
 */
package com.jalvatra.audio.bluetooth;

public final class NoBluetoothControl implements BluetoothControl
{
    public NoBluetoothControl() {}
    
    @Override
    public final boolean isConnected()
    {
        return false;
    }
    
    @Override
    public final void setConnected(boolean value) {}
    
    @Override
    public final void init() {}
    
    @Override
    public final void release() {}
    
    @Override
    public final void setListener(BluetoothListener listener) {}
}
