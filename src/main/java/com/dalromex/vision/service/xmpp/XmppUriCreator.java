/*
 * Parcelable.Creator behind XmppUri.CREATOR: rebuilds a URI through its Parcel constructor and
 * makes typed XmppUri arrays.
 */
package com.dalromex.vision.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppUriCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new XmppUri(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new XmppUri[size];
    }
}
