package com.dalromex.vision;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds a set of observers; notifying iterates over them.
 */
public final class ObserverSet
{
	/**
	 * A copy-on-write set allows iteration while other threads add observers.
	 */
	private CopyOnWriteArraySet<Object>	observers;

	public ObserverSet()
	{
		observers = new CopyOnWriteArraySet<Object>();
	}

	public final void notifyObservers()
	{
		// The loop body is empty, so notifying has no effect on any observer.
		for (Object observer : observers)
		{

		}
	}
}
