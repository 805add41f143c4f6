/*
 * Parcelable.Creator behind XmppContact.CREATOR: rebuilds a contact through its Parcel constructor
 * and makes typed XmppContact arrays.
 */
package com.dalromex.vision.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppContactCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new XmppContact(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new XmppContact[size];
    }
}
