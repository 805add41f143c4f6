/*
 * Singleton PresenceProvider. getInstance hands out one static instance, and getPresence returns
 * the same shared EmptyPresencePair on every call, so callers always see empty presence entries.
 */
package com.dalromex.vision.service.xmpp;

public final class PresenceHolder implements PresenceProvider {
    public static PresenceProvider getInstance() {
        return instance;
    }

    @Override
    public final PresencePair getPresence() {

        return emptyPair;
    }

    private static final PresenceHolder instance = new PresenceHolder();
    private static final XmppAddress defaultAddress = new XmppAddress();
    private static final PresencePair emptyPair = new EmptyPresencePair();
}
