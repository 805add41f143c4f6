/*
 * Rebuilds a UserProfile from a Parcel and allocates typed UserProfile arrays when the system
 * unparcels profiles.
 */
package com.dalromex.vision.features.profile;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfileCreator implements Parcelable.Creator {

		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new UserProfile(parcel);
		}

		@Override
		public final Object[] newArray(int leng) {
			return new UserProfile[leng];
		}

	}
