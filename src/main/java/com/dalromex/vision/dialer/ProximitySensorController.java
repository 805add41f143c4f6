package com.dalromex.vision.dialer;

import android.content.Context;

import com.jalvatra.util.LogFacade;

/**
 * This class allows you to enable and disable the proximity sensor. If the proximity sensor is activated, the screen
 * will be turned off when the phone is held close to the face.
 */
public final class ProximitySensorController {

    private Context context;
    private ProximityStrategy strategy;

    /**
     * Constructor. Initializes the controller with a Context instance which is used to access power management services.
     */
    public ProximitySensorController(Context context) {

        // The context must be kept for the reflective strategy to reach the power service.
        this.context = context;

        // check for reflective active strategy support
        if(ReflectiveProximityStrategy.isSupported()) {
        // use undocumented features to control wake lock
            LogFacade.debug("Using undocumented strategy for proximity sensor");
            // Picked once here; the strategy never changes for the life of the controller.
            strategy = new ReflectiveProximityStrategy(this.context);
        } else {
        // use no op strategy
            strategy = new NoOpProximityStrategy();
        }

    }

    /**
     * Turn on/off proximity sensor active mode, which makes screen automatically to turn off when the phone is against
     * your ear.
     *
     * @param active <code>true</code> for enabling active mode, <code>false</code> for disabling active mode
     */
    public final void setProximityActive(final boolean active) {
        strategy.setProximityActive(active);
    }

}
