/*
 * Stateless XmppFlag implementation with only a no-argument constructor.
 */
package com.dalromex.vision.service.xmpp;

public class XmppMarkerImpl implements XmppFlag {

    public XmppMarkerImpl() {
    }
}
