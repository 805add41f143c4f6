package com.dalromex.vision.dialer;

/**
 * Strategy for turning proximity screen-off on and off.
 */
interface ProximityStrategy {

    /**
     * Turn on/off proximity sensor active mode, which makes screen automatically to turn off when the phone is
     * against your ear.
     *
     * @param active <code>true</code> for enabling active mode, <code>false</code> for disabling active mode
     */
    void setProximityActive(boolean active);

}
