/*
 * Marker interface with no methods; XmppMarkerImpl implements it.
 */
package com.dalromex.vision.service.xmpp;

public interface XmppFlag {
}
