package com.dalromex.vision.dialer;

/**
 * Used where the hidden proximity API is absent, so proximity requests do nothing.
 */
final class NoOpProximityStrategy implements ProximityStrategy {

    /**
     * No op strategy does not touch the proximity wake lock.
     */
    @Override
    public final void setProximityActive(final boolean active) {
    }

}
