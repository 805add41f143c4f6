package com.jalvatra.sip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator that rebuilds a SipUri from its parcel.
 */
final class SipUriCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		// Always a new object, never one from the pool.
		return new SipUri(source);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new SipUri[size];
	}
}
