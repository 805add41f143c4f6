/*
 * Starts rate lookups for a number and keeps the listener set that each RateCheckRequest notifies
 * once it has parsed a reply.
 */
package com.dalromex.vision.features.ratecheck;

import com.jalvatra.util.LogFacade;

import java.util.concurrent.CopyOnWriteArraySet;

public final class RateCheckManager implements RateChecker {

    /**
     * Copy-on-write set, so RateCheckRequest can iterate it while listeners add or remove
     * themselves; adding the same listener twice keeps one entry.
     */
    CopyOnWriteArraySet<RateCheckListener> listeners = new CopyOnWriteArraySet<RateCheckListener>();

    @Override
    public final void addListener(RateCheckListener listener) {
        // Null listeners are ignored.
        if (null != listener) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void removeListener(RateCheckListener listener) {
        if (null != listener) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public final void checkRate(String number) {
        LogFacade.debug("VippieHttpCheckRate: check for number=" + number);
        final RateCheckRequest task = new RateCheckRequest(this, number);
        // Each call builds a new task, and its result reaches the listeners only through that
        // task's onResult.
        task.execute();
    }
}
