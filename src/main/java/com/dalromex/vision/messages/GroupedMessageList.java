/*
 * Presents several lists, one per service type, as one flat list. The groups are read in ascending
 * key order, as SparseArray keeps them.
 */
package com.dalromex.vision.messages;

import android.util.SparseArray;

import java.util.Vector;

/**
 * Combination of lists to one
 */
public final class GroupedMessageList
{

	private final SparseArray groups = new SparseArray(20);

	/**
	 * Shared empty group used for missing or cleared groups
	 */

	private final Vector emptyGroup = new Vector(0);

	public final void setGroup(int serviceType, Vector items)
	{
		// A null list is stored as the shared empty group, so the counting and lookup loops never
		// meet null.
		if(items == null)
			items = emptyGroup;
		groups.put(serviceType, items);
	}

	public final int getCount()
	{
		int count = 0;
		for(int i = 0; i < groups.size(); i++)
		{
			int key = groups.keyAt(i);
			count += ((Vector)groups.get(key)).size();
		}
		return count;
	}

	public final Object getItem(int position)
	{
		int counted = 0;
		for(int i = 0; i < groups.size(); i++)
		{
			int key = groups.keyAt(i);
			Vector group = (Vector)groups.get(key);
			int size = group.size();
			// Example: groups of sizes 3 and 2. Position 4 skips the first group, so counted
			// becomes 3, and it returns item 1 of the second group. A position at or past the
			// total falls through to the exception.
			if(position < counted + size)
			{
				return group.get(position - counted);
			}
			counted += size;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Clear all groups
	 */
	public final void clearGroups()
	{
		for(int i = 0; i < groups.size(); i++)
		{
			int key = groups.keyAt(i);
			// Keys stay in the array but point at the empty group, so getCount returns 0
			// afterwards.
			groups.put(key, emptyGroup);
		}
	}
}
