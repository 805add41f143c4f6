/*
 * Presence placeholder: each call builds a fresh PresenceInfo with empty jid and status.
 */
package com.dalromex.vision.service.xmpp;

public final class EmptyPresencePair implements PresencePair {
    @Override
    public final PresenceInfo getOnline() {
        return new PresenceInfo("", "");
    }

    @Override
    public final PresenceInfo getOffline() {
        return new PresenceInfo("", "");
    }
}
