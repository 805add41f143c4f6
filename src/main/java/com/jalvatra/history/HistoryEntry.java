/*
 * Holds one call history record, whose protected fields are filled in by subclasses or classes in
 * this package. It also keeps a list of Long item values and an access counter.
 */
package com.jalvatra.history;

import java.util.ArrayList;
import java.util.Date;

public class HistoryEntry
{
    protected HistoryEntry()
    {
        items = new ArrayList();
    }
    
    public final Long getId()
    {
        return id;
    }
    
    public final String getName()
    {
        return name;
    }
    
    public final int getType()
    {
        return type;
    }
    
    public final int getDuration()
    {
        return duration;
    }
    
    public final java.util.Date getDate()
    {
        return date;
    }
    
    public final String getNumber()
    {
        return number;
    }
    
    /**
     * Counts in memory only, with no bound and no locking.
     */
    public final void incrementAccessCount()
    {
        accessCount++;
    }
    
    public final int getAccessCount()
    {
        return accessCount;
    }      
    
    protected Long id;
    protected String number;
    protected String name;
    protected int type;
    protected int duration;
    protected java.util.Date date;
    protected int accessCount;
    public final void addItem(Long value)
    {
        items.add(value);
    }
    /**
     * Returns the live list rather than a copy, so changes made by callers alter this entry.
     */
    public final java.util.ArrayList getItems()
    {
        return items;
    }
    protected java.util.ArrayList items;
}
