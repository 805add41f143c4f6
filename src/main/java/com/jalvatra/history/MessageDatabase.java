package com.jalvatra.history;

import com.jalvatra.sip.SipUri;

import java.util.Date;

/**
 * Stores call and message history entries and tells registered listeners about changes.
 */
public interface MessageDatabase
{
    public void addListener(DatabaseListener listener);
    public void removeListener(DatabaseListener listener);
    
    public void deleteCall(HistoryEntry entry);
    public void deleteCallsByType(int type, String number);
    /**
     * Records a call to the given remote URI with its direction (0 incoming, 1 outgoing, 2 missed,
     * 3 failed), duration and date.
     */
    public void addCall(SipUri remoteUri, int direction, int duration, java.util.Date date);
   
    public HistoryEntry[] queryCallsByType(int type, String number);
    public HistoryEntry[] queryCalls(String number);
    public HistoryEntry[] queryInboundCalls(String number);
    public HistoryEntry[] queryOutboundCalls(String number);
    
    void clearCalls(String number);
}
