/*
 * Parcelable factory that rebuilds Uri objects from a Parcel and allocates typed Uri arrays.
 */
package com.jalvatra.util;

import android.os.Parcel;
import android.os.Parcelable;

final class UriCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new Uri(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Uri[size];
	}
}
