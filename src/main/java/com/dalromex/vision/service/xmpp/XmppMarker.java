/*
 * Declares no methods; XmppMarkerImpl implements XmppFlag, not this.
 */
package com.dalromex.vision.service.xmpp;

public interface XmppMarker {
}
