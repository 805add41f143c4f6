/*
 * Uri subclass whose scheme is always "xmpp". parse takes an instance from Uri's pool when one is
 * available, otherwise creates one, and lets Uri.parse fill it; a null string returns null
 * instead. Parceling defers entirely to Uri, and XmppUriCreator rebuilds instances through the
 * protected Parcel constructor.
 */
package com.dalromex.vision.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

public class XmppUri extends Uri {
    protected XmppUri() {
    }

    protected XmppUri(Parcel source) {
        super(source);
    }

    @Override
    public final String getScheme() {
        return "xmpp";
    }

    public static XmppUri parse(String uriString) {
        if (uriString == null) {
            return null;
        }

        // The pool may be empty, hence the null check and the fallback to a new instance.
        XmppUri uri = (XmppUri) Uri.obtainFromPool(XmppUri.class);
        if (uri == null) {
            uri = new XmppUri();
        }

        // Uri.parse fills the given instance, and its result is cast back to XmppUri.
        return (XmppUri) Uri.parse(uriString, uri);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public final static Parcelable.Creator CREATOR = new XmppUriCreator();
}
