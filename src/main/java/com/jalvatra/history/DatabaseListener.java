/*
 * Single-method callback that MessageDatabase accepts through addListener and removeListener.
 */
package com.jalvatra.history;

public interface DatabaseListener
{
    public void onChanged();
}
