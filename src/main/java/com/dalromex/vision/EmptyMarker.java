/*
 * A final class with no state and no behaviour besides its public constructor.
 */
package com.dalromex.vision;

public final class EmptyMarker
{
	public EmptyMarker()
	{
	}
}
