/*
 * Turns the screen off when the proximity sensor is covered, by holding a PowerManager wake lock
 * created with a flag value read by reflection from PowerManager constants looked up by name.
 * isSupported checks that both flag fields and WakeLock.release(int) can be found. The constructor
 * then reads the flags, resolves that method and builds the lock, all into static fields shared by
 * every instance. setProximityActive acquires the lock to activate and releases it through the
 * reflected method, with the wait-for-negative flag, to deactivate.
 */
package com.dalromex.vision.dialer;

import android.content.Context;
import android.os.PowerManager;

import com.jalvatra.util.LogFacade;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class ReflectiveProximityStrategy implements ProximityStrategy {

    private Context context;
    /**
     * These fields are static, so every instance sees the values stored by the most recent
     * construction, and each new instance replaces the shared wake lock.
     */
    private static Method releaseMethod;
    private static int screenOffWakeLockFlag;
    private static int waitForProximityNegativeFlag;
    private static PowerManager.WakeLock wakeLock;

    public ReflectiveProximityStrategy(final Context context) {

        this.context = context;

        Field screenOffFlagField = findScreenOffWakeLockField();
        if(screenOffFlagField != null) {
            try {
                // Because the field is static, the argument to getInt is ignored. If the read
                // fails, the flag keeps its previous value (0 on first use), and the lock is still
                // built with it.
                screenOffWakeLockFlag = screenOffFlagField.getInt(PowerManager.class);
                LogFacade.verbose(String.format("PROXIMITY_SCREEN_OFF_WAKE_LOCK = %d", screenOffWakeLockFlag));
            } catch (Exception e) {
                LogFacade.warn("Error while reading flag value: " + e);
            }
        }

        Field negativeFlagField = findWaitForNegativeField();
        if(negativeFlagField != null) {
            try {
                waitForProximityNegativeFlag = negativeFlagField.getInt(PowerManager.class);
                LogFacade.verbose(String.format("WAIT_FOR_PROXIMITY_NEGATIVE = %d", waitForProximityNegativeFlag));
            } catch (Exception e) {
                LogFacade.warn("Error while reading flag value: " + e);
            }
        }

        releaseMethod = findReleaseMethod();

        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(screenOffWakeLockFlag, "Vippie");

    }

    /**
     * Turn on/off proximity sensor active mode, this uses undocumented features to actually use proximity sensor
     * to detect phone is to user's ear and thus making screen go off automatically.
     *
     * @param active <code>true</code> for enabling active mode, <code>false</code> for disabling active mode
     */
    @Override
    public final void setProximityActive(final boolean active) {

        // The isHeld checks make repeated calls with the same value no-ops: activating twice
        // acquires once, and deactivating an unheld lock does nothing.
        if(active) {
            if(!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if(wakeLock.isHeld()) {
                try {
                    // The flag is passed as the single int argument of release(int), and a failure
                    // here is only logged.
                    releaseMethod.invoke(wakeLock, waitForProximityNegativeFlag);
                } catch (Exception e) {
                    LogFacade.error("Error while releasing proximity wakelock: " + e);
                }
            }
        }

    }

    /**
     * Checks if active proximity mode is supported on this device.
     *
     * @return <code>true</code> if active proximity is supported, <code>false</code> otherwise
     */
    public static boolean isSupported() {

        Field screenOffFlagField = findScreenOffWakeLockField();
        Field negativeFlagField = findWaitForNegativeField();
        Method releaseMethod = findReleaseMethod();

        // All three lookups must succeed, and each helper logs a warning and returns null on
        // failure. For example, a device without the release(int) overload reports false.
        return (screenOffFlagField != null && negativeFlagField != null && releaseMethod != null);
    }

    private static Field findScreenOffWakeLockField() {

        Field field = null;
        try {
            // getDeclaredField searches only PowerManager itself, not its superclasses, and finds
            // the field whatever its access modifier.
            field = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
        } catch(Exception e) {
            LogFacade.warn("PROXIMITY_SCREEN_OFF_WAKE_LOCK obtain error: " + e);
        }

        return field;
    }

    private static Field findWaitForNegativeField() {

        Field field = null;
        try {
            field = PowerManager.class.getDeclaredField("WAIT_FOR_PROXIMITY_NEGATIVE");
        } catch(Exception e) {
            LogFacade.warn("WAIT_FOR_PROXIMITY_NEGATIVE obtain error: " + e);
        }

        return field;

    }

    private static Method findReleaseMethod() {

        Method method = null;
        try {
            // getMethod matches only public methods, including inherited ones, that take a single
            // int parameter.
            method = PowerManager.WakeLock.class.getMethod("release", int.class);
        } catch (Exception e) {
            LogFacade.warn("release method obtain error: " + e);
        }

        return method;

    }

}
