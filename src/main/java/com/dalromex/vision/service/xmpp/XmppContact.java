/*
 * Parcelable contact made of an XmppUri, a name, a description and a numeric id. Equality and hash
 * code use only the URI, so two contacts with the same URI but different names count as equal in
 * sets and maps. writeToParcel and the Parcel constructor must keep the same field order: id, URI,
 * name, description. Contacts built through the public XmppUri constructor always get id -1 and an
 * empty description.
 */
package com.dalromex.vision.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class XmppContact implements Parcelable, Cloneable {
    private XmppContact(long id, XmppUri uri, String name, String description) {
        // uri must be non-null, because equals, hashCode and writeToParcel all dereference it.
        if (uri == null) {
            throw new NullPointerException();
        }
        // contactId is -1 whatever id is passed, so every instance not read from a parcel carries
        // -1.
        this.contactId = -1;
        this.uri = uri;
        this.name = name;
        this.description = description;
    }

    /**
     * The marker byte is not used; this only selects this public overload.
     */
    public XmppContact(XmppUri uri, String name, byte marker) {
        this(uri, name);
    }

    private XmppContact(XmppUri uri, String name) {
        this(-1, uri, name, "");
    }

    /**
     * Reads back in the order writeToParcel writes: long id, the URI's own fields via
     * XmppUri(Parcel), name, then description.
     */
    public XmppContact(Parcel parcel) {
        contactId = parcel.readLong();
        uri = new XmppUri(parcel);
        name = parcel.readString();
        description = parcel.readString();
    }

    public final XmppUri getUri() {
        return uri;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Only uri is compared, so differing names or descriptions do not affect equality.
        if ((o != null) && (o instanceof XmppContact)) {
            if (o == this) {
                return true;
            }

            XmppContact that = (XmppContact) o;
            result = (this.uri.equals(that.uri));
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same single field.
        return this.uri.hashCode();
    }

    @Override
    public String toString() {
        return String.format("jid: %s name: %s", uri, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(contactId);
        uri.writeToParcel(parcel, flags);
        parcel.writeString(name);
        parcel.writeString(description);
    }

    /**
     * Raw Creator; Android finds it by the field name CREATOR when rebuilding a contact from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new XmppContactCreator();
    private long contactId;
    private XmppUri uri;
    private String name;
    private String description;
}
