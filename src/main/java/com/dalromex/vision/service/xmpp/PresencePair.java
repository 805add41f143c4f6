/*
 * Contract for a source of two PresenceInfo values, one for online and one for offline.
 */
package com.dalromex.vision.service.xmpp;

public interface PresencePair {
    PresenceInfo getOnline();

    PresenceInfo getOffline();

}
