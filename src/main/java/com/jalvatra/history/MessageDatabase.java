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
    
    public void addEntry(HistoryEntry entry);
    public void removeEntries(int type, String number);
    /**
     * Records a call to the given remote URI with its status, type and date.
     */
    public void addCall(SipUri remoteUri, int status, int type, java.util.Date date);
   
    public HistoryEntry[] getEntriesByType(int type, String number);
    public HistoryEntry[] getEntriesByNumber(String number);
    public HistoryEntry[] getEntriesByName(String name);
    public HistoryEntry[] searchEntries(String criteria);
    
    void deleteByNumber(String number);
}
