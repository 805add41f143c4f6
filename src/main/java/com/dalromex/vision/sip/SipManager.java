/*
 * Creates and owns the app's single SIP manager, which builds a fixed set of sub-managers, starts
 * the background SipService and drives account registration through it. open() opens or starts
 * each sub-manager, gives serviceHandler to SipServiceReceiver and then starts the service.
 * Broadcasts from the service reach SipServiceReceiver, which posts each action to that handler.
 * When the service reports SERVICE_INITED, onServiceBroadcast runs onOpen, which listens for
 * registration-state broadcasts. The static service field is shared by register, unregister,
 * bindToService and close. close tears everything down, releases the receiver and binding, and
 * asks the service to shut itself down after a delay.
 */
package com.dalromex.vision.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.dalromex.vision.features.avatar.AvatarManager;
import com.dalromex.vision.presence.PresenceManager;
import com.dalromex.vision.service.ISipService;
import com.dalromex.vision.service.SipService;
import com.dalromex.vision.util.PrivateReceivers;
import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.sip.AudioService;
import com.jalvatra.sip.CallsService;
import com.jalvatra.sip.MessagesService;
import com.jalvatra.sip.MwiService;
import com.jalvatra.sip.RegistrationException;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipPresenceService;
import com.jalvatra.sip.SiplinkMessagesService;
import com.jalvatra.sip.StateService;
import com.jalvatra.util.LogFacade;

public class SipManager extends AbstractSipManager {
    /**
     * Holds the isDelayingClosing flag from the last open() that had internet; register calls
     * enable(true) when it is false and passes it as the last argument to submitRegistration.
     */
    private boolean started;
    protected final Context context;
    /**
     * Shared by every instance through the class; bindToService refuses while it is non-null,
     * close sets it back to null, and register dereferences it directly, so a binding must exist
     * before register is called.
     */
    static ISipService service;
    private static SipManager instance;
    private SipCallsManager callsManager;
    private SipStateManager stateManager;
    /**
     * Field names do not match the types they hold: this one is the SipAudioManager returned by
     * getAudioManager, and the fields below are likewise returned by the getter of their type, not
     * of their name.
     */
    private SipAudioManager presenceManager;
    private SipMessagesManager messagesManager;
    private SiplinkMessagesManager settingsManager;
    private MwiManager accountManager;
    private SipPresenceService transportManager;
    private SipServersManager networkManager;
    private SipContactStore registrationManager;
    private AvatarManager featureManager;
    private AttachmentUtils attachmentManager;

    /**
     * Built with this manager; open() hands it to SipServiceReceiver so service broadcasts reach
     * this instance.
     */
    private Handler serviceHandler = new ServiceHandler(this);
    private BroadcastReceiver regStateReceiver = new RegStateReceiver(this);

    // Handles an action broadcast by the SIP service
    void onServiceBroadcast(String action) {
        // Only the init action opens listening for registration changes; every action, including
        // that one, then notifies listeners of a state change.
        if ("com.dalromex.vision.SERVICE_INITED".equals(action)) {
            this.onOpen();
        }
        this.notifyStateChanged();
    }

    /**
     * Private so that getInstance is the only way to build one; sub-managers are created once here
     * and reused across open/close cycles.
     */
    private SipManager(Context context) {
        LogFacade.info("SipManager.create()");
        this.context = context;
        this.callsManager = new SipCallsManager(this.context);
        this.stateManager = new SipStateManager();
        this.presenceManager = new SipAudioManager(this.context);
        this.messagesManager = new SipMessagesManager();
        this.settingsManager = new SiplinkMessagesManager();
        this.accountManager = new MwiManager(this.context);
        this.transportManager = new PresenceManager(this.context);
        // Must follow the creation of messagesManager above, which the presence service is given
        // here.
        this.transportManager.setMessagesManager(this.messagesManager);
        this.addListener(this.transportManager);
        this.networkManager = new SipServersManager(this.context);
        this.registrationManager = new SipContactStore(this.context);
        this.addListener(this.registrationManager);
        this.featureManager = new AvatarManager();
        this.addListener(this.featureManager);
        this.attachmentManager = new AttachmentUtils(this.context);
    }

    /**
     * Creates the singleton lazily under the class lock, always with the application context, so
     * it holds no Activity.
     */
    public static SipManager getInstance() {
        synchronized (SipManager.class) {
            if (instance == null) {
                instance = new SipManager(VippieApplication.getAppContext());
            }
        }
        return instance;
    }

    public static ISipService getService() {
        return service;
    }

    @Override
    public final synchronized void open(boolean isDelayingClosing) {
        if (VippieApplication.isInternetAvailable()) {
            LogFacade.debug("SipManager opening...");
            this.started = isDelayingClosing;
            this.callsManager.open(this);
            this.stateManager.open(this);
            this.presenceManager.open(this);
            this.messagesManager.open(this);
            this.settingsManager.open(this);
            this.registrationManager.load();
            this.networkManager.init2(false);
            this.transportManager.start();
            this.featureManager.open();
            String serviceClass = SipService.class.getName();
            // Set before startService so an early broadcast from the service is not dropped by the
            // receiver's null-handler check.
            SipServiceReceiver.handler = this.serviceHandler;
            try {
                LogFacade.debug("SipManager starting service...");
                this.context.startService(new Intent().setClassName(this.context, serviceClass));
            } catch (Exception e2) {
                LogFacade.debug(e2);
            }
        } else {
            LogFacade.debug("SipManager: opening skipped. Internet connection is not available.");
        }
    }

    /**
     * Throws instead of binding twice while a service reference is held; flag 1 is
     * Context.BIND_AUTO_CREATE, which creates the service if needed.
     */
    final synchronized void bindToService() {
        LogFacade.info("SipManager service initialized, binding to service...");
        if (service != null) {
            throw new IllegalStateException("SipManager already bound");
        }
        this.context.bindService(new Intent(this.context, SipService.class), this.serviceConnection, 1);
    }

    @Override
    public final void close() {
        LogFacade.debug("SipManager closing");
        try {
            this.callsManager.close();
        } catch (Exception e2) {
            LogFacade.debug(e2);
        }
        try {
            this.stateManager.close();
        } catch (Exception e1) {
            LogFacade.debug(e1);
        }
        try {
            this.presenceManager.onCallEnd();
        } catch (Exception e5) {
            LogFacade.debug(e5);
        }
        try {
            this.messagesManager.onSessionReset();
        } catch (Exception e4) {
            LogFacade.debug(e4);
        }
        try {
            this.settingsManager.onSessionStop();
        } catch (Exception e7) {
            LogFacade.debug(e7);
        }
        try {
            this.transportManager.stop();
        } catch (Exception e3) {
            LogFacade.debug(e3);
        }
        try {
            this.accountManager.onCallStop();
        } catch (Exception e6) {
            LogFacade.debug(e6);
        }
        try {
            this.unregister();
        } catch (RegistrationException registrationException) {
            LogFacade.debug("SipManager error while unregistering: " + registrationException);
        }
        this.setRegistrationState(0);
        try {
            // IllegalArgumentException means the receiver was never registered, for example when
            // close runs before SERVICE_INITED arrived or onOpen failed to register it.
            this.context.unregisterReceiver(this.regStateReceiver);
        } catch (IllegalArgumentException e8) {
            LogFacade.debug("Reciver was not registered");
        } catch (Exception e1) {
            LogFacade.debug(e1);
        }
        try {
            this.context.unbindService(this.serviceConnection);
        } catch (IllegalArgumentException e9) {
            LogFacade.debug("SipManager Unbinding is not possible");
        } catch (Exception e1) {
            LogFacade.debug(e1);
        }
        // The service is asked to deinit itself 1000 ms later through the "delay" extra;
        // setPackage keeps the broadcast inside this app.
        int timeout = 1000;
        LogFacade.debug(String.format("SipManager deinit service in %d ms", timeout));
        Intent intent = new Intent("com.dalromex.vision.service.SERVICE_DEINIT");
        intent.putExtra("delay", timeout);
        intent.setPackage(this.context.getPackageName());
        this.context.sendBroadcast(intent);
        // Clearing the reference lets a later bindToService succeed after the next open.
        SipManager.service = null;
        onClose();
        super.close();
    }

    @Override
    public final void register(SipAccount sipAccount) throws RegistrationException {
        synchronized (this) {
            if (this.isRegistering()) {
                LogFacade.warn("SipManager - register call ignored, already registering");
                return;
            }
            if (this.isRegistered()) {
                LogFacade.warn("SipManager - register call ignored, already registered");
                return;
            }
            if (!this.started) {
                this.enable(true);
            }
        }
        try {
            LogFacade.debug("SipManager calling sip stack registration...");
            super.register(sipAccount);
            // The realm is passed in three argument positions; the final argument is the started
            // flag set by open.
            SipManager.service.submitRegistration(sipAccount.callerId, sipAccount.realm, sipAccount.realm, sipAccount.localPort, sipAccount.displayName, sipAccount.realm, sipAccount.debugLogging, this.started);
            LogFacade.debug("SipManager sip stack registered");
            // The MWI manager starts only after the stack and service have both accepted the
            // registration.
            this.accountManager.start(this);
            return;
        } catch (Exception e1) {
            this.setRegistrationState(-1);
            throw new RegistrationException(e1);
        }
    }

    @Override
    public final synchronized void unregister() throws RegistrationException {
        if (!this.isRegistered()) return;
        LogFacade.debug("SipManager - unregistering...");
        try {
            if (SipManager.service != null) {
                SipManager.service.onRegistrationStarted();
            }
            super.unregister();
            LogFacade.debug("SipManager - unregistered");
            this.accountManager.onCallStop();
        } catch (Exception e1) {
            this.setRegistrationState(0);
            throw new RegistrationException(e1);
        }
        this.setRegistrationState(0);
    }

    @Override
    public final CallsService getCallsManager() {
        return this.callsManager;
    }

    @Override
    public final StateService getStateManager() {
        return this.stateManager;
    }

    @Override
    public final AudioService getAudioManager() {
        return this.presenceManager;
    }

    @Override
    public final MessagesService getMessagesManager() {
        return this.messagesManager;
    }

    @Override
    public final SiplinkMessagesService getSiplinkMessagesManager() {
        return this.settingsManager;
    }

    /** The account's services on the SIP server: the siplink messages manager reaches them. */
    public final com.jalvatra.sip.SipService getSipService() {
        return getSiplinkMessagesManager();
    }

    @Override
    public final MwiService getMwiManager() {
        return this.accountManager;
    }

    @Override
    public final SipPresenceService getPresenceService() {
        return this.transportManager;
    }

    @Override
    public final SipServersManager getServersManager() {
        return this.networkManager;
    }

    @Override
    public final SipContactStore getContactStore() {
        return this.registrationManager;
    }

    @Override
    public final AvatarManager getAvatarManager() {
        return this.featureManager;
    }

    @Override
    public final AttachmentUtils getAttachmentUtils() {
        return this.attachmentManager;
    }

    @Override
    protected final void onOpen() {
        LogFacade.debug("SipManager onOpen");
        try {
            PrivateReceivers.register(this.context, this.regStateReceiver, new IntentFilter("com.dalromex.vision.REGSTATE_CHANGED"));
            LogFacade.debug("SipManager registered regStateReceiver");
        } catch (Exception e1) {
            LogFacade.warn("SipManager regStateReceiver registration error: " + e1);
        }
        super.onOpen();
    }

    @Override
    public final boolean isStarted() {
        return this.started;
    }

    /**
     * One connection object is used for both bindService and unbindService, which Android requires
     * to match the binding.
     */
    private ServiceConnection serviceConnection = new SipServiceConnection(this);

    /**
     * Forwards each received action to the static handler set by open(); before any open() the
     * handler is null and broadcasts are logged and dropped.
     */
    public static class SipServiceReceiver extends BroadcastReceiver {

        public static Handler handler;

        @Override
        public void onReceive(Context context, Intent intent) {
            LogFacade.debug("SipManager service broadcast received: " + intent);
            if (handler != null) {
                // Message what is 0 and obj is the action string, which is what onServiceBroadcast
                // compares against SERVICE_INITED.
                Message msg = handler.obtainMessage(0, intent.getAction());
                handler.sendMessage(msg);
            } else {
                LogFacade.warn("SipManager: no bind handler set");
            }
        }
    }
}
