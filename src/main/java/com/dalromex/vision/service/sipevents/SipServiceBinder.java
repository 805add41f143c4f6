/*
 * Implements the service's remote interface by forwarding each call to a static SipEngine method,
 * or to PJSIPAudio for mute, speaker and Bluetooth control, and keeps no state of its own. A
 * SipServiceException never crosses the boundary. The void methods that catch it throw a new
 * RemoteException with no message or cause, the two credential checks log it and return false, and
 * the two account-state checks log it and return -1. Methods without a try block let any unchecked
 * exception from SipEngine reach the caller.
 */
package com.dalromex.vision.service.sipevents;

import android.os.RemoteException;

import com.dalromex.vision.service.SipServiceStub;
import com.jalvatra.pjsipwrapper.PJSIPAudio;
import com.jalvatra.util.LogFacade;

public final class SipServiceBinder extends SipServiceStub {

    @Override
    public final String getStringFor(int label) {
        return SipEngine.getStringFor(label);
    }

    @Override
    public final void setFlag(int resourceId, boolean showError) throws RemoteException {
        try {
            SipEngine.setFlag(resourceId, showError);
        } catch (SipServiceException e) {
            // The new RemoteException drops e entirely, so the cause is neither logged here nor
            // visible to the remote caller. The other wrapping methods below do the same.
            throw new RemoteException();
        }
    }

    @Override
    public final void setMode(int id) throws RemoteException {
        try {
            SipEngine.setMode(id);
        } catch (SipServiceException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setProgressState(int resourceId) throws RemoteException {
        try {
            SipEngine.setProgressState(resourceId);
        } catch (SipServiceException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void submitRegistration(String user, String domain, String host, int port,
                                   String password, String realm, boolean audio, boolean video)
            throws RemoteException {
        try {
            // the port is not passed on
            SipEngine.submitRegistration(user, domain, host, password, realm, audio, video);
        } catch (SipServiceException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void onRegistrationStarted() {
        SipEngine.onRegistrationStarted();
    }

    @Override
    public final int getState() {
        return SipEngine.getState();
    }

    @Override
    public final void showMessageWithCode(int resId, String message, int type) throws RemoteException {
        try {
            SipEngine.showMessageWithCode(resId, message, type);
        } catch (SipServiceException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final boolean hasCredentials(String user, String domain, String passFor, String realm) {
        // true means only that SipEngine.hasCredentials returned without throwing
        // SipServiceException; its return value, if any, is not consulted. A failure is logged and
        // reported as false.
        boolean result = false;

        try {
            SipEngine.hasCredentials(user, domain, passFor, realm);
            result = true;
        } catch (SipServiceException e) {
            LogFacade.error(e);
        }

        return result;
    }

    @Override
    public final boolean hasCredentialsWithExtra(String user, String domain, String passFor, String realm, String extra) {
        // Same success-by-no-exception rule as hasCredentials, with extra passed through as the
        // fifth argument.
        boolean result = false;
        try {
            SipEngine.hasCredentialsWithExtra(user, domain, passFor, realm, extra);
            result = true;
        } catch (SipServiceException e) {
            LogFacade.error(e);
        }

        return result;
    }

    @Override
    public final void setFlagFor(int id, boolean show) throws RemoteException {
        try {
            SipEngine.setFlagFor(id, show);
        } catch (SipServiceException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setModeChecked(int resourceId, boolean both) throws RemoteException {
        try {
            SipEngine.setModeChecked(resourceId, both);
        } catch (SipServiceException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void onDelay(int status) {
        SipEngine.onDelay(status);
    }

    @Override
    public final void onError(int callerId) {
        SipEngine.onError(callerId);
    }

    @Override
    public final void showMessage(int what, String caption) throws RemoteException {
        try {
            SipEngine.showMessage(what, caption);
        } catch (SipServiceException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setProgressStateWithValue(int status, int remaining) throws RemoteException {
        try {
            SipEngine.setProgressStateWithValue(status, remaining);
        } catch (SipServiceException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void onNotificationRequest(boolean enableMute) {
        // Mute goes straight to PJSIPAudio, bypassing SipEngine; isActive reads the same mute
        // state back.
        PJSIPAudio.setMute(enableMute);
    }

    @Override
    public final boolean isActive() {
        return PJSIPAudio.isMuted();
    }

    @Override
    public final void setEnabled(boolean enable) {
        // Sets speaker routing; isBusy reads back PJSIPAudio's speaker flag.
        PJSIPAudio.setSpeaker(enable);
    }

    @Override
    public final boolean isBusy() {
        return PJSIPAudio.isSpeakerEnable();
    }

    @Override
    public final void setActive(boolean onIncomingCall) {
        // Turns Bluetooth audio on or off in PJSIPAudio; no getter for it is offered here.
        PJSIPAudio.setBluetoothEnable(onIncomingCall);
    }


    @Override
    public final void setStatusWithCodes(String extras, int start, int end) {
        SipEngine.setStatusWithCodes(extras, start, end);
    }

    @Override
    public final void showStatus(String type) {
        SipEngine.showStatus(type);
    }

    @Override
    public final void onFinish(int status) {
        SipEngine.onFinish(status);
    }

    @Override
    public final int verifyAccountStateWithKey(String aCurrent, boolean isEmpty, String keyResource) {
        int result;

        try {
            result = SipEngine.verifyAccountStateWithKey(aCurrent, isEmpty, keyResource);
        } catch (SipServiceException e) {
            LogFacade.error(e);
            // After logging, -1 stands for failure; the exception itself is not passed on to the
            // caller.
            result = -1;
        }

        return result;
    }

    @Override
    public final int verifyAccountState(String validateDomain, boolean updateOnSuccess) {
        int result;

        try {
            result = SipEngine.verifyAccountState(validateDomain, updateOnSuccess);
        } catch (SipServiceException e) {
            LogFacade.error(e);
            // Same -1 fallback as verifyAccountStateWithKey.
            result = -1;
        }

        return result;
    }

    @Override
    public final int countChecked(String showOptions, boolean searchAll) {
        return SipEngine.countChecked(showOptions, searchAll);
    }

    @Override
    public final int countFor(String showOptions) {
        return SipEngine.countFor(showOptions);
    }

    @Override
    public final int getCodeChecked(String extras, boolean showError) {
        return SipEngine.getCodeChecked(extras, showError);
    }

    @Override
    public final int getCodeFor(String extras) {
        return SipEngine.getCodeFor(extras);
    }

    /**
     * The count, code and state queries from countChecked on return SipEngine's value directly,
     * with no failure mapping.
     */
    @Override
    public final int getStateFor(int flags, String extras) {
        return SipEngine.getStateFor(flags, extras);
    }
}
