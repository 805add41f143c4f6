/*
 * Contract for objects that hand out a PresencePair; PresenceHolder implements it.
 */
package com.dalromex.vision.service.xmpp;

public interface PresenceProvider {
    PresencePair getPresence();
}
