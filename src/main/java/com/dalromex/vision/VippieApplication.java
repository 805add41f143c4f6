/*
 * Acts as the process-wide hub behind the Android application object, keeping nearly all state in
 * static fields that other classes reach through static methods. The constructor installs the
 * logcat logger and stores appContext, and onCreate builds the services, crash handler, database
 * and registrationManager. Registration runs as messages sent to registrationManager, with retries
 * through the keep-alive timer, and is gated by the appRunning flag and network state. Call
 * requests flow through handleUri or handleContact into makeCall, which routes the SIP URI, adds a
 * host and places the call by call mode. exitApplication tears everything down, and setForeground,
 * updateForegroundFromTasks and refreshForeground keep a foreground flag for one listener.
 */
package com.dalromex.vision;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.vision.contacts.ContactNumberLabels;
import com.dalromex.vision.contacts.ContactsRepository;
import com.dalromex.vision.dialer.DialerActivity;
import com.dalromex.vision.messages.MessageManagerImpl;
import com.dalromex.vision.messages.MessagesActivity;
import com.dalromex.vision.messages.XmppHandlerOwner;
import com.dalromex.vision.push.PushIncomingCheck;
import com.dalromex.vision.push.VippiePushReceiver;
import com.dalromex.vision.push.c2dm.C2DMRegistrar;
import com.dalromex.vision.service.CpuWakeLock;
import com.dalromex.vision.sip.CallMonitor;
import com.dalromex.vision.sip.ParkingSipCall;
import com.dalromex.vision.sip.SipContactStore;
import com.dalromex.vision.sip.SipManager;
import com.dalromex.vision.sip.SipServersManager;
import com.dalromex.vision.util.ActivityTracker;
import com.dalromex.vision.util.AppLifecycleHelper;
import com.dalromex.vision.util.KeepAliveTimer;
import com.dalromex.vision.util.StringUtils2;
import com.jalvatra.config.SipSettings;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.log.LogStorage;
import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.sip.CallException;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AndroidLogger;
import com.jalvatra.util.LogFacade;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every member used by other classes is static, so the helpers below only work after the system
 * has constructed this object and appContext has been assigned.
 */
public class VippieApplication extends Application {

	/**
	 * Read and written only through the synchronized accessors; registerIfPossible does nothing
	 * while it is false, and isRestartEnabled returns it.
	 */
	private static boolean appRunning;

	/** pending number to call */
	private static String pendingCallNumber;

	/** current application foreground property state */
	private static boolean foreground;
	
	/** application foreground change listener */
	private static BooleanCallback foregroundListener;

	/** current display state */
	static boolean screenOn;

	/**
	 * Set to true in onCreate after the services are initialised.
	 */
	static boolean autoReregister;
	
	/** application package name */
	private static String packageName;
	
	/** logger */
	private static AndroidLogger logger;
	
	/** log storage */
	private static LogStorage logStorage;

	/** keep alive timer */
	static KeepAliveTimer keepAliveTimer;
	
	/** responsible for holding current WakeLock*/
	static CpuWakeLock xmppService;

	/** registration manager */
	static HandlerWrapper registrationManager;

	/** handling connection changes */
	private static ConnectionReceiver connectionReceiver;
	
	/** pending push intent*/
	private static Intent pendingPushIntent;

	private static XmppHandlerOwner messageStore = new XmppHandlerOwner();

	/**
	 * Guards initServices and releaseServices, which are both synchronized on the class, so each
	 * body runs once per init/release cycle.
	 */
	private static boolean initialized;

	/**
	 * Reset to 0 by handleRegistered when an account registers.
	 */
	static int retryCount = 0;

	/**
	 * Set by markCallInProgress and cleared in handleUri after a SIP call request returns.
	 */
	private static boolean callInProgress = false;

	private static String unknownNumberLabel ="number!@#";

	/**
	 * A single worker thread, so submitted tasks run one at a time in submission order;
	 * onTerminate shuts it down.
	 */
	static ExecutorService executor = Executors.newSingleThreadExecutor();

	private static boolean keepRunning = false;

	/**
	 * One shared instance, so the listener added in openSipManager is the same object removed in
	 * closeSipManager and onTerminate.
	 */
	protected static final SipListener sipListener = new SipListener();
	
	/**
	 * sendMessageToHandler posts messages with what = 5 to this handler.
	 */
	protected static ToastHandler uiHandler=new ToastHandler();

	/**
	 * Raw list of numbers, added to and removed from under the class lock; getPendingNumbers hands
	 * out this same list object.
	 */
	private static ArrayList pendingNumbers = new ArrayList();

	/**
	 * computeForeground asks it for the active call, which keeps the application counted as in the
	 * foreground.
	 */
	static CallMonitor callMonitor = new CallMonitor();

	/**
	 * Registered in startScreenMonitoring for screen off, screen on and user-present broadcasts,
	 * and unregistered in releaseServices.
	 */
	private static BroadcastReceiver screenStateReceiver = new ScreenStateReceiver();

	/**
	 * Both the caller id and the password must be non-blank; isBlank is used here, while
	 * registerSip's own checks use isEmpty, which only rejects null and "".
	 */
	public static boolean isRegisterPossible() {
		com.dalromex.vision.settings.SettingsHost sett = com.dalromex.vision.settings.SettingsHolder.getHost();
		String user	= sett.getCallerId();
		String password = sett.getPassword();
		
		boolean userValid = !(StringUtils2.isBlank(user));
		boolean passwordValid = !(StringUtils2.isBlank(password));
		boolean registerPossible = userValid && passwordValid;
		LogFacade.debug(String.format("registerPossible: %b userValid: %b passwordValid: %b", registerPossible, userValid, passwordValid));
		return registerPossible;
	}	

	/**
	 * @return auto register possible
	 */
	public static boolean isAutoRegisterPossible() {
		// Returns the settings' active flag as is; it is logged for tracing only.
		com.dalromex.vision.settings.SettingsHost sett = com.dalromex.vision.settings.SettingsHolder.getHost();
		boolean autoRegister = sett.isActive();
		LogFacade.debug(String.format("autoRegisterPossible: %b", autoRegister));
		return autoRegister;
	}
	
	/**
	 * @return is internet connection available
	 */
	public static boolean isInternetAvailable() {
		
		// Any failure, for example a null appContext, is logged and ends in false.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();

			// getActiveNetworkInfo returns null when there is no default network, which falls
			// through to false.
			if (activeNetInfo != null) {

				State netState = activeNetInfo.getState();
				boolean netConnected = activeNetInfo.isConnected();
				boolean netAvailable = activeNetInfo.isAvailable();
				LogFacade.debug(String.format("Internet connection state: %s connected: %b available: %b", netState, netConnected, netAvailable));
				// All three must agree: state CONNECTED, isConnected and isAvailable; a network
				// that is still connecting gives false.
				if (netState == State.CONNECTED && netConnected
						&& netAvailable)
					return true;
			}
		} catch (Exception ex) {
			LogFacade.warn("Error while checking internet connection availability: "+ex);
		}

		return false;
		
	}

	/**
	 * Checks only the type of the active network, not its state. With no active network, getType
	 * is called on null, and the catch below logs the resulting exception and returns false.
	 */
	public static boolean isWifiConnected() {

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if ((activeNetInfo.getType() ==  ConnectivityManager.TYPE_WIFI)
					) {
				return true;
			}else
				return false;
		} catch (Exception ex) {
			LogFacade.warn("Error while checking internet connection availability: "+ex);
		}

		return false;
	}

	/**
	 * Runs before onCreate; appContext is assigned here so that static helpers called during
	 * onCreate, such as initServices, already have a context.
	 */
	public VippieApplication() {
		// start using logcat
		LogFacade.setLogger(new AndroidLogger((byte) 0));
		LogFacade.verbose("VippieApplication()");
		appContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogFacade.verbose("VippieApplication.onCreate()");
		
		// Needs appContext, which the constructor has already set; it is also public and
		// synchronized so it can be called again after exitApplication released the services.
		initServices();

		autoReregister = true;
		LogFacade.verbose("Auto reregister set to : " +autoReregister);
		
		// register Exception Handler
		final UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// The new handler is given the previous default handler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultUEH));

		DatabaseHelper.open(VippieApplication.this);

		// create registration manager
		registrationManager = new HandlerWrapper();
	}
	
	/** initialize all services */
	public synchronized static void initServices()
	{
		// The flag is set first, so a second call before releaseServices is a no-op; the timer and
		// wake lock are only created when still null.
		if (!initialized) {
            initialized = true;
            
			// create keep alive timer
			if (keepAliveTimer == null) {
				keepAliveTimer= new KeepAliveTimer(appContext);
				// keepAlive and scheduleRegistration start this timer, and its expiry goes to
				// RegisterRequestCallback.
				keepAliveTimer.setCallback(new RegisterRequestCallback());
			}

			// create wake lock manager
			if (xmppService == null){
				xmppService=new CpuWakeLock(appContext);
			}

			// start lifecycle helper
			AppLifecycleHelper.start(appContext);
		}
	}
	
	/** release all services */
	private synchronized static void releaseServices()
	{
		// Mirrors initServices and clears the flag so initServices can rebuild everything later.
		if (initialized) {
			initialized = false;
			// unregister screen listener
			try {
				// Wrapped in try because the receiver may never have been registered if
				// startScreenMonitoring did not run, and unregisterReceiver then throws.
				appContext.unregisterReceiver(screenStateReceiver);
			} catch (Exception ex) {
				LogFacade.warn("VippieApplication error unregistering screen state receiver: "+ex);
			}
			
			// close log storage
			closeLogStorage();

			// stop keep alive timer
			if (keepAliveTimer != null) {
				// Stopped before the reference is dropped, so no pending retry fires after
				// release.
				stopKeepAliveTimer();
				keepAliveTimer = null;
			}
			
			// stop lifecycle helper
			AppLifecycleHelper.stop();
			
			// stop wake lock manager
			if (xmppService != null) {
				// The wake lock is released before the manager is discarded, so no lock stays held
				// by an unreachable object.
				xmppService.releaseWakeLock();
				xmppService = null;
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogFacade.warn("VippieApplication.onLowMemory()");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// The order matters: appRunning goes false first so registerIfPossible stops acting, then
		// the connectivity receiver is removed so network changes cannot start a new registration
		// while the SIP manager closes.
		LogFacade.verbose("VippieApplication.onTerminate()");

		// mark as closing
		setAppRunning(false);
		
		// unregister connection receiver
		unregisterConnectionReceiver();
		
		// close sip manager
		SipManager sipManager = SipManager.getInstance();

		// The manager is closed before the listener is removed, the same order as closeSipManager.
		sipManager.close();
		sipManager.removeListener(sipListener);

		// close the database
		DatabaseHelper.closeDatabase();

		// Shutdown executor
        try {
	       	// shutdownNow interrupts the running task and drops queued ones; any failure is
	       	// ignored.
	       	executor.shutdownNow();
        } catch (Exception ex) {}

		if (registrationManager != null) {
			// registrationManager may be null if onCreate did not reach its last step.
			registrationManager.quitLooper();
		}
	}

	/** application context */
	static Context appContext;

	/**
	 * @return application context
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 *  Application package name
	 */
	public static String getAppPackageName(){
		// Resolved lazily and cached; when the lookup throws, the field stays null and the next
		// call tries again.
		if (packageName == null) {
			PackageManager manager = appContext.getPackageManager();
			try {
				// Looks up this package's own PackageInfo by its package name with no flags and
				// keeps that info's packageName.
				packageName = manager.getPackageInfo(appContext.getPackageName(), 0).packageName;
			} catch (NameNotFoundException e) {

				LogFacade.error(VippieApplication.class.getSimpleName() + ": cannot generate package name", e);
			}
		}
		return packageName;
	}

	// globals 
	public static SipManager getSipManager() {
		return SipManager.getInstance();
	}

	public static com.dalromex.vision.features.FeatureProvider getFeatures() {
		return com.dalromex.vision.features.FeatureRegistry.getInstance();
	}

	public static com.dalromex.vision.service.xmpp.PresenceProvider getXmppService() {
		return com.dalromex.vision.service.xmpp.PresenceHolder.getInstance();
	}

	public static com.dalromex.vision.settings.SettingsHost getSettings() {
		return com.dalromex.vision.settings.SettingsHolder.getHost();
	}

	public static void clearSettings() {
		com.dalromex.vision.settings.SettingsHolder.reset();
	}

	/**
	 * @return content resolver
	 */
	public static ContentResolver getAppContentResolver() {
		return appContext.getContentResolver();
	}

	public static com.jalvatra.contact.ContactProvider getContactCache() {
		return ContactsRepository.getInstance();
	}

	public static MessageStore getMessagesManager() {
		return MessageManagerImpl.getInstance();
	}

	public static com.jalvatra.history.MessageDatabase getCallLogs() {
		return com.dalromex.vision.callslog.CallsLogStore.getInstance();
	}

	/** 
	 * try to perform call on device
	 */
	public static void dialNumber(String strNumber) {
		// The number is URL-decoded first because fromParts encodes the scheme-specific part
		// itself. NEW_TASK is required because the application context is not an activity.
		Intent i = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", Uri.decode(strNumber), null));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(i);
	}

	public static void clearPendingNumber() {
		pendingCallNumber = null;
	}

	/** 
	 * Decide on what will be the display name for the contact 
	 * @param contact
	 * @param thirdName fallback name used when the contact has no name
	 * @return The address
	 */
	public static String resolveDisplayName(Contact contact, String thirdName) {

		String address = null;
		// The contact's name is used only when the contact exists, has id >= 0 and a non-blank
		// name; otherwise thirdName. Example: id -1 and name "Ann" with thirdName "123" gives
		// "123".
		if (contact != null && contact.getId() >= 0 && contact.getName() != null && !contact.getName().trim().equals("")) {
			address = contact.getName();
		} else {
			address = thirdName;
		}

		// Last fallback: with thirdName null, the user part of the contact's current entry URI is
		// used, or null when there is no current entry.
		if (address == null && contact != null) {
			ContactEntry currentEntry = contact.getCurrentEntry();
			address = currentEntry != null ? currentEntry.getUri().getUser() : null;
		}

		return address;
	}

	public static String getDeviceId2() {
		TelephonyManager telephony = 
				(TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return telephony.getDeviceId();
	}

	/** 
	 * Look up for contact name or number display in some transport 
	 * @param lastAddress
	 * @return The address
	 */
	public static String lookupContactName(String lastAddress) {
		// An empty or null address gives the default contact name string. Otherwise, when no
		// contact matches, resolveDisplayName falls back to lastAddress, so the input comes back
		// unchanged.
		if (!isEmpty(lastAddress)) {
			Contact contact = ContactsRepository.getInstance().findContactByName(lastAddress, true);
			return resolveDisplayName(contact, lastAddress);
		} else {
			return appContext.getString(R.string.contact_name_default);
		}
	}

	public static String stripNonDialChars(String string) {
		// Keeps digits and plus signs anywhere in the string, for example "+48 (12) 345-67"
		// becomes "+481234567".
		return string.replaceAll("[^+0-9]", "");
	} 

	// central action handler for uri objects

	private static final int ACTION_AUTO = 0;
	/**
	 * handleContact maps these to number types through mapActionToMode; ACTION_AUTO picks the
	 * action from the URI scheme.
	 */
	private static final int ACTION_CALL = 1;
	private static final int ACTION_MESSAGE = 2;

	/**
	 * sanitizeUser changes the URI before the validity check; a null or invalid URI shows the
	 * empty-number toast and nothing else.
	 */
	public static void handleUri(Context context, com.jalvatra.util.Uri uri, final int action) {
		if (uri != null)
			uri.sanitizeUser();
		if (uri != null && uri.isValid() ) {
			switch (action) {
			case ACTION_CALL:
				LogFacade.debug("Uri in handle number" + uri + " Action call " + ("sip".equals(uri.getScheme()) && com.dalromex.vision.settings.SettingsHolder.getHost() != null));
				// Only a "sip" URI with settings present is called; every other case is logged by
				// reportUnsupportedAction, whichever branch is taken.
				if (isSipUri(uri) && com.dalromex.vision.settings.SettingsHolder.getHost() != null) {
					makeCall(context, (SipUri)uri, true);
					// Cleared once makeCall returns, whether or not a call was placed.
					callInProgress = false;
				}
				else {
					if (!(com.dalromex.vision.settings.SettingsHolder.getHost() != null))
						reportUnsupportedAction(action, uri);
					else
						reportUnsupportedAction(action, uri);
				}
				break;
			case ACTION_MESSAGE:
				openMessagesActivity(context, uri);
				break;
			case ACTION_AUTO:
				LogFacade.debug("Uri in handle number" + uri + "Action default");
				// Returns silently with no settings or no scheme; "sip" is called, "xmpp" opens
				// the messages screen, and anything else is logged.
				if (com.dalromex.vision.settings.SettingsHolder.getHost() == null)
					return;

				String scheme = uri.getScheme();
				if (scheme == null)
					return;

				if(isSipUri(uri))
					makeCall(context, (SipUri)uri, true);
				else if (scheme.equals("xmpp")) {
					openMessagesActivity(context, uri);
				}		
				else {
					reportUnsupportedAction(action, uri);
				}
				break;
			// An unknown action code returns without any message.
			default:
				return;
			}
		}
		else Toast.makeText(appContext, R.string.empty_number_error, Toast.LENGTH_LONG).show();
	}

	private static boolean isSipUri(com.jalvatra.util.Uri uri) {
		return "sip".equals(uri.getScheme());
	}

	private static void reportUnsupportedAction(int action, com.jalvatra.util.Uri uri) {
		LogFacade.warn(String.format("Can't perform action %d for uri: %s", action, uri));	
	}

	public static SipUri identity(SipUri uri) {
		return uri;
	}

	/**
	 * Users beginning with "950msg" or equal to "750" get the proxy address from settings; all
	 * others get the server from SipServersManager.resolveServer. uri.getUser() must not be null.
	 * A new URI with that host is returned.
	 */
	public static SipUri addHost(SipUri uri) {
		String host = null;
		if (uri.getUser().startsWith("950msg") || uri.getUser().equals("750")) {
			host = com.dalromex.vision.settings.SettingsHolder.getHost().getProxyAddress();
		}
		else {
			host = SipServersManager.resolveServer(uri.getUser());
		}
		LogFacade.debug("VippieAplication added host:" + host + "for number: "+uri.getDisplayName()+"for user: "+uri.getUser());
		return SipUri.withHost(uri, host);
	}



	/**
	 * Same as resolveRoute without the default route, so URIs not in the contact store come back
	 * unchanged.
	 */
	public static SipUri resolveRouteNoDefault(SipUri uri) { return resolveRoute(uri,false); }

	/**
	 * A user with an entry in the SIP contact store gets that store's server as the first
	 * SipUri.create argument. Without an entry, and only when includeDefaultRoute is true and the
	 * user is not one of the special numbers, "int" + user is used instead, for example user "123"
	 * gives "int123". Otherwise the URI is returned unchanged.
	 */
	public static SipUri resolveRoute(SipUri uri, boolean includeDefaultRoute) {

		SipContactStore store = SipManager.getInstance().getContactStore();

		if (store.hasEntry(uri.getUser())) {
			// resolve by contact store
			String server = store.getHostFor(uri.getUser());
			uri = SipUri.create(server, uri.getHost(), uri.getUser(), uri.getParams());
		} else if (!uri.getUser().startsWith("950msg") && !uri.getUser().equals("750") && includeDefaultRoute) {

			String server = "int" + uri.getUser();
			uri = SipUri.create(server, uri.getHost(), uri.getUser(), uri.getParams());
		}
		return uri;

	}

	/** 
	 * user can decide on the call mode,
	 *  "handle" determines if the uri should be routed and given a host first
	 */
	public static void makeCall(Context context, SipUri uri, boolean handle) {

		// Does nothing at all when the SIP manager is not ready, unlike makeCallMode, which shows
		// a toast.
		SipManager sipManager = SipManager.getInstance();
		com.dalromex.vision.settings.SettingsHost profile = com.dalromex.vision.settings.SettingsHolder.getHost();

		// check if sip manager is open
		if (sipManager.isReady()) {

			// route the uri and add the host
			if (handle) {
				LogFacade.debug("VippieAplication makeCall with handle as vippie");

				LogFacade.debug("VippieApplication calling server: "+uri.getHost());
				// Routing runs before addHost so that addHost sees the routed URI;
				// includeDefaultRoute is false here.
				uri = resolveRoute(uri, false);
				uri = addHost(uri);
				LogFacade.debug("VippieApplication calling server changed if needed: "+uri.getHost());
			}

			try
			{
				// Mode 0 asks the user with a dialog, 1 places an audio call (false), 2 a video
				// call (true), and any other value does nothing; a CallException is silently
				// ignored.
				switch (profile.getCallMode()) {
				case 0:
					showCallModeDialog(context, uri);
					break;
				case 1:
					sipManager.getCallManager().placeCall(uri, false);
					break;
				case 2:
					sipManager.getCallManager().placeCall(uri, true);
					break;
				default:
					break;
				}
			}
			catch (CallException cex) 
			{
			}
		}
	}

	/** 
	 * place a call to the routed uri in the given call mode
	 */
	public static void makeCallMode(Context context, SipUri rawUri, int callMode) {

		// Always routes and adds a host, unlike makeCall where this depends on handle, and it uses
		// the given callMode instead of the profile's.
		SipManager sipManager = SipManager.getInstance();
		com.dalromex.vision.settings.SettingsHolder.getHost();

		// check if sip manager is open
		if (sipManager.isReady()) {

			LogFacade.debug("VippieApplication calling server: "+rawUri.getHost()+"user: "+rawUri.getUser());
			SipUri uri = resolveRoute(rawUri, false);
			uri = addHost(uri);
			LogFacade.debug("VippieApplication calling server changed if needed: "+uri.getHost()+"user: "+uri.getUser()+"displayname: "+uri.getDisplayName());



			try
			{
				switch (callMode) {
				case 0:
					showCallModeDialog(context, uri);
					break;
				case 1:
					sipManager.getCallManager().placeCall(uri, false);
					break;
				case 2:
					sipManager.getCallManager().placeCall(uri, true);
					break;
				default:
					break;
				}
			}
			catch (CallException cex) 
			{
			}
		}
		else {
			// This toast is the only feedback when the SIP manager is not ready.
			Toast.makeText(appContext, R.string.regstate_default_error, Toast.LENGTH_LONG).show();
		}
	}

	/** 
	 * place a call to the uri in the given call mode and close the origin activity
	 */
	public static void callWithMode(Context origin, SipUri rawUri, int callMode) {

		// Places the call without checking isReady and without resolveRoute, applying only
		// addHost.
		SipManager sipManager = SipManager.getInstance();
		com.dalromex.vision.settings.SettingsHolder.getHost();

		LogFacade.debug("VippieApplication calling server: "+rawUri.getHost()+"user: "+rawUri.getUser());
		SipUri uri = addHost(rawUri);
		LogFacade.debug("VippieApplication calling server changed if needed: "+uri.getHost()+"user: "+uri.getUser()+"displayname: "+uri.getDisplayName());

		try
		{
			switch (callMode) {
			case 0:
				showCallModeDialog(origin, uri);
				break;
			case 1:
				sipManager.getCallManager().placeCall(uri, false);
				// The origin is closed only after placeCall returns; a CallException jumps past
				// this, so the origin screen stays open on failure.
				finishActivity(origin);
				break;
			case 2:
				sipManager.getCallManager().placeCall(uri, true);
				finishActivity(origin);
				break;
			default:
				break;
			}
		}
		catch (CallException cex) 
		{
		}
	}

	/**
	 * Audio-only call with no routing, dialog or feedback; when not ready, or when placing fails,
	 * nothing happens.
	 */
	public static void callQuietly(SipUri rawUri) {

		SipManager sipManager = SipManager.getInstance();
		com.dalromex.vision.settings.SettingsHolder.getHost();

		// check if sip manager is open
		if (sipManager.isReady()) {
			SipUri uri = addHost(rawUri);
			try {
				sipManager.getCallManager().placeCall(uri, false);
			}
			catch (CallException cex) {}
		}
	}

	private static void openMessagesActivity(Context context, com.jalvatra.util.Uri uri) {

		// No NEW_TASK flag here, unlike openMessages, so the context should be an activity;
		// CLEAR_TOP reuses an existing messages screen in the task.
		Intent intent = new Intent(context, MessagesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_ADDRESS", uri.getDisplayName());
		intent.putExtra("MESSAGES_TYPE", Message2.getTransportType(uri));
		context.startActivity(intent);
	}

	public static void openMessages(Context context, com.jalvatra.util.Uri uri) {

		Intent intent = new Intent(context, MessagesActivity.class);
		// NEW_TASK lets this start from a non-activity context; it also passes the URI user as
		// EXTRA_LOGIN, which openMessagesActivity does not.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("EXTRA_ADDRESS", uri.getDisplayName());
		intent.putExtra("MESSAGES_TYPE", Message2.getTransportType(uri));
		intent.putExtra("EXTRA_LOGIN", uri.getUser());
		context.startActivity(intent);
	}

	/**
	 * The pending number is cleared for any context; non-activity contexts are left alone, and the
	 * dialer screen is never finished.
	 */
	private static void finishActivity(Context origin) {
		// clear pending number
		pendingCallNumber = null;

		// get activity
		if (!(origin instanceof Activity))
			return;	
		Activity activity = (Activity)origin;

		// close activity
		if (!(activity instanceof DialerActivity)) 
			activity.finish();
	}

	/**
	 * The translucent no-title theme is used so the custom layout is the whole visible dialog.
	 */
	public static void showCallModeDialog(Context origin, SipUri uri) {
		// Create custom dialog object
		final Dialog dialog = new Dialog(origin, android.R.style.Theme_Translucent_NoTitleBar);
		// Include call mode dialog layout
		dialog.setContentView(R.layout.callmode_dialog);

		((TextView)dialog.findViewById(R.id.dialog_title_custom)).setText(R.string.callmode_dialog_title);

		// Set dialog listeners 
		((ImageButton)dialog.findViewById(R.id.callmode_dialog_audio)).setOnClickListener(new UriDialogClickListener(uri, dialog));
		((ImageButton)dialog.findViewById(R.id.callmode_dialog_video)).setOnClickListener(new UriDialogConfirmListener(uri, dialog));

		// show dialog
		dialog.show();
	}


	/**
	 * ACTION_MESSAGE maps to number type 3, and ACTION_CALL, ACTION_AUTO and any other code to 1;
	 * the result filters the contact's numbers in ContactNumberLabels.
	 */
	private static int mapActionToMode(int ACTION) {
		switch (ACTION) {
		case ACTION_MESSAGE:
			return 3;
		default:
			return 1;
		}
	}

	public static void handleContact(Context context, Contact contact, int action) {

		// A null contact is logged and ignored.
		if (contact == null) {
			LogFacade.warn("VippieApplication handleContact error: no contact");
			return;
		}

		int numberType = mapActionToMode(action);

		// More than one matching number opens a choice dialog whose listener gets the labels,
		// context and action. With one number the first URI of that type is used at once, and with
		// none nothing happens.
		if (ContactNumberLabels.countMatchingNumbers(contact, numberType) > 1) {
			ContactNumberLabels labels = new ContactNumberLabels();
			labels.buildLabels(context, contact, mapActionToMode(action));
			showChoiceDialog(context, contact.getName(), labels.getLabels(), new UriChoiceClickListener(labels, context, action));
		}
		else {
			com.jalvatra.util.Uri uri = ContactNumberLabels.firstUriOfType(contact, numberType);
			if (uri != null) handleUri(context, uri, action);
		}
	}

	public static void showChoiceDialog(Context context, String title, String [] captions, DialogInterface.OnClickListener listener) {

		// The listener receives the index of the tapped caption, matching the order of captions.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(captions, listener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Registers the connectivity receiver, which is only added once, and the screen receiver. It
	 * then stops the keep-alive timer so a pending retry cannot race the new attempt, and only
	 * then sends false to the registration handler. It always returns true.
	 */
	public static boolean startScreenMonitoring() {

		// register receiver
		registerConnectionReceiver();

		// register screen receiver
		IntentFilter smFilter = new IntentFilter();
		smFilter.addAction(Intent.ACTION_SCREEN_OFF);
		smFilter.addAction(Intent.ACTION_SCREEN_ON);
		smFilter.addAction(Intent.ACTION_USER_PRESENT);
		try {
			appContext.registerReceiver(screenStateReceiver, smFilter);
		} catch (Exception ex) {
			LogFacade.warn("VippieApplication error registering screen state receiver: "+ex);
		}

		// stop keep alive timer
		stopKeepAliveTimer();
		// send message to handler
		registrationManager.sendBooleanMessage(false);
		return true;
	}

	/**
	 * stop keep alive timer 
	 */
	static void stopKeepAliveTimer() {
		// Null-safe, because releaseServices sets the timer to null.
		if (keepAliveTimer != null)
			keepAliveTimer.stop();
	}

	/** 
	 * keep alive with timer 
	 * @param timeout
	 * @param repeat
	 * */
	private static void keepAlive(long timeout, boolean repeat) {
		// After releaseServices the timer is null and no retry is scheduled; otherwise it starts
		// with the timeout in ms and false as second argument.
		if (keepAliveTimer != null) {
			keepAliveTimer.start(timeout, false);
		}
	}

	/** register when the application runs and the network is up, else retry later */
	static void registerIfPossible(boolean forceUnregister) {
		boolean running = isAppRunning();
		boolean internetAvailable = isInternetAvailable();
		LogFacade.debug(String.format("Register if possible appRunning:%b internetConnectionAvailable:%b", running, internetAvailable));
		if (running) {
			// The network is checked a second time here, and this second result, not the logged
			// one, decides the branch.
			if (isInternetAvailable()) {
				if (forceUnregister) {
					LogFacade.debug("Forced unregister before registering");
					registrationManager.sendMessageType3();
				}
				startScreenMonitoring();
			} else {
				keepAlive(30000L, false);
			}
		}
	}

	/**
	 * Like startScreenMonitoring but without screen monitoring or stopping the timer; it sends
	 * true instead of false and always returns true.
	 */
	public static boolean startAutoRegistration() {

		// register receiver
		registerConnectionReceiver();

		// send message to handle
		registrationManager.sendBooleanMessage(true);
		return true;
	}

	/**
	 * The null check under the class lock keeps a single receiver registered however often it is
	 * called; on failure the field is reset so the next call tries again.
	 */
	private static synchronized void registerConnectionReceiver() {
		try {
			if (connectionReceiver == null) {
				LogFacade.debug("VippieApplication connection receiver registering");
				connectionReceiver = new ConnectionReceiver(appContext);
				IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				appContext.registerReceiver(connectionReceiver, intentFilter);
				LogFacade.debug("VippieApplication connection receiver registered");
			}
		} catch (Exception ex) {
			connectionReceiver = null;
			LogFacade.warn("VippieApplication error registering connection receiver: "+ex);
		}
	}

	/**
	 * The field is cleared even when unregistering throws, so a later register call creates a
	 * fresh receiver.
	 */
	private static synchronized void unregisterConnectionReceiver() {
		try {
			if (connectionReceiver != null) {
				appContext.unregisterReceiver(connectionReceiver);
				LogFacade.debug("VippieApplication connection receiver unregistered");
			}
		} catch (Exception ex) {
			LogFacade.warn("VippieApplication error unregistering connection receiver: "+ex);
		}
		connectionReceiver = null;
	}

	/** open sip manager */
	synchronized static void openSipManager(boolean registerPossible)
	{
		LogFacade.debug("Handling sipManager open...");
		
		try {
			
			// get sip manager
			SipManager sipManager = SipManager.getInstance();
			
			// init settings
			sipManager.getSettingsManager().init(registerPossible);
			
			// register listener
			sipManager.addListener(sipListener);
			
			// open sip manager
			sipManager.open(registerPossible);

		} catch (SipException ex) {
			LogFacade.warn("Opening sip manager error: "+ex);
		}
	}
	
	/** Perform registration using current profile */
	/*package*/ synchronized static void registerSip() {
		LogFacade.debug("Handling sipManager registration...");
		try {

			// get sip manager
			SipManager sipManager = SipManager.getInstance(); 
			// get settings
			SipSettings settings = com.dalromex.vision.settings.SettingsHolder.getHost();

			// sip manager settings
			String callerId = settings.getCallerId();
			String displayName = settings.getPassword();
			String proxy = settings.getProxyAddress();
			int localPort = settings.getLocalPort();
			String accountName = settings.getAccountName();
			String userAgent = settings.getUserAgent();
			String language = settings.getLanguage();
			
			// application settings
			boolean debugLogging = settings.isDebugLogging();

			// check sip profile
			boolean userValid = !isEmpty(callerId);
			boolean passwordValid = !isEmpty(displayName);
			boolean proxyValid = !isEmpty(proxy);
			boolean portValid = (localPort > 0);

			LogFacade.verbose(String.format("User - userProvided: %b passwordProvided: %b proxyProvided: %b portProvided: %b", 
					userValid, passwordValid, proxyValid, portValid));
			
			// register mode using current profile
			if (userValid && passwordValid && proxyValid && portValid) {
				try {
					// current settings
					SipAccount sipAccount = new SipAccount();
					sipAccount.callerId = callerId;
					sipAccount.displayName = displayName;
					sipAccount.realm = proxy;
					sipAccount.localPort = localPort;
					sipAccount.accountName = accountName;
					sipAccount.userAgent = userAgent;
					sipAccount.language = language;
					sipAccount.debugLogging = debugLogging;
					
					// register
					LogFacade.debug("Registering using current profile");
					sipManager.register(sipAccount);

					LogFacade.debug("VippieApplication: checkForPendingPushMessages()");

					// Push handling runs only after register returns without a SipException; when
					// register throws, the intent stays pending for the next registration.
					if (hasPendingPush()) {

						LogFacade.debug("VippieApplication: starting pending push intent.");

						Intent pushIntent = getPendingPushIntent();

						String vkey = pushIntent.getStringExtra("key");
						boolean isCallVKey = PushIncomingCheck.isIncomingCall(vkey);
						// A call key becomes a parked call with the "ci" call id, and it is video
						// when "ct" equals "v". This intent is not started as an activity.
						if (isCallVKey){
							// put incoming call as scheduled call
							String callId = pushIntent.getStringExtra("ci");
							SipUri callUri = buildPushCallUri(pushIntent);
							String callType = pushIntent.getStringExtra("ct");
							boolean isVideoPush = "v".equals(callType);
							ParkingSipCall parking = new ParkingSipCall(callUri, callId, isVideoPush);
							try {
								SipManager.getInstance().getCallManager().scheduleCall(parking);
							} catch (CallException ex) {
								LogFacade.warn("VippieApplication error scheduling incoming push call: "+ex);
							}
						}else{
							// an "mc" push schedules a hang up
							boolean isHangUpVKey = "mc".equals(vkey);

							// An "mc" key schedules a hang-up for the caller's URI; both "mc" and
							// any other non-call key then start the push intent as an activity.
							if ( isHangUpVKey ){
								try {
									SipUri callUri = buildPushCallUri(pushIntent);
									HangUpCallListener scheduledHangup = new HangUpCallListener(callUri);
									SipManager.getInstance().getCallManager().scheduleHangUp(scheduledHangup);
								} catch (CallException ex) {
									LogFacade.warn("VippieApplication error scheduling incoming push call: "+ex);
								}
							}
							appContext.startActivity(pushIntent);
						}

						// Cleared after handling so the same push is not replayed on the next
						// registration.
						setPendingPushIntent(null);

					}


				} catch (SipException ex) {
					LogFacade.warn("Error while registering: "+ex);
				}
			} else {
				// unregister
				unregisterSip();
			}
		} catch (Exception ex) {
			// Any other exception, such as missing settings, is logged at debug level only.
			LogFacade.debug(ex);
		}
	}

	private static SipUri buildPushCallUri(Intent pushIntent) {
		// Builds the URI from the "cl" caller number, the settings proxy address and the "cdn"
		// display name, with empty parameters.
		String callerNumber = pushIntent.getStringExtra("cl");
		String callerDispName = pushIntent.getStringExtra("cdn");
		SipUri callUri = SipUri.create(callerNumber, com.dalromex.vision.settings.SettingsHolder.getHost().getProxyAddress(), callerDispName, "");
		LogFacade.debug(String.format("VippieApplication call push info address:%s callerDispName:%s uri:%s", 
				callerNumber, callerDispName, callUri));
		return callUri;
	}

	private static synchronized boolean hasPendingPush() {
		return pendingPushIntent != null;
	}

	private static synchronized Intent getPendingPushIntent() {
		return pendingPushIntent;
	}

	public static synchronized void setPendingPushIntent(Intent intent) {
		VippieApplication.pendingPushIntent = intent;
	}

	public static void reregister() {
		// The same type-3 message that registerIfPossible sends when forceUnregister is true.
		registrationManager.sendMessageType3();
	}

	/**
	 * the account registered: the next failure starts counting its retries again, and with push
	 * on the push registration is asked for
	 */
	static void handleRegistered() {
		retryCount = 0;
		// Checked on every successful registration, so enablePush runs again each time push is on.
		if (getSettings().isPushEnabled()) {
			enablePush();
		}
	}

	/** try to register again after the delay (ms) */
	static void scheduleRegistration(int delay) {
		// Shares the one keep-alive timer with the 30 s offline retry, and startScreenMonitoring
		// stops it.
		keepAlive(delay, false);
	}

	public static void unregisterSip() {
		SipManager sipManager = SipManager.getInstance();
		try {
			// A failure is only logged, and the caller is not told.
			sipManager.unregister();
		} catch (SipException ex) {
			LogFacade.warn("Error while unregistering: "+ex);
		}
	}

	public static void dismissAlert()
	{
		// Does nothing while no alert is stored; cancelling a dialog that already went away is
		// logged, not thrown.
		if (alertDialog != null) {
			try {
				alertDialog.cancel();
			} catch(IllegalArgumentException ex) {
				LogFacade.debug("Alert dialog was canceled before");
			}
		}
	}

	private static AlertDialog alertDialog;

	/**
	 * Only null and "" count as empty; a string of spaces passes, unlike StringUtils2.isBlank.
	 */
	private static boolean isEmpty(String value) {
		return (value == null || value.equals(""));
	}

	public static void sendMessageToHandler(String reason) {

		// The reason string travels as the message object with what = 5.
		Message msg = uiHandler.obtainMessage(5, reason);
		uiHandler.sendMessage(msg);
	}

	public static void exitApplication() {
		LogFacade.debug("Application exit");
		// The receiver goes first so network changes cannot restart registration during shutdown,
		// and any pending push is dropped so it is not handled later.
		unregisterConnectionReceiver();
		setKeepRunning(false);
		if (hasPendingPush())
			setPendingPushIntent(null);

		// mark as closed
		setAppRunning(false);

		// close sip manager
		closeSipManager();

		// close all activities
		ActivityTracker.finishAll(appContext);

		LogFacade.debug("Closing all activities");
		Intent closeIntent = new Intent("com.dalromex.vision.FINISH");
		closeIntent.setPackage(appContext.getPackageName());
		appContext.sendBroadcast(closeIntent);

		// release services
		releaseServices();
	}

	public static void pauseRegistration() {
		// Same type-4 message that restartRegistration sends before startScreenMonitoring.
		registrationManager.sendMessageType4();
	}

	static void closeSipManager() {

		LogFacade.verbose("Handling sipManger close...");
		SipManager sipManager = SipManager.getInstance();
		// Closed before the listener is removed.
		sipManager.close();
		sipManager.removeListener(sipListener);
	}
	
	public static synchronized void setAppRunning(boolean appRunning) {
		VippieApplication.appRunning = appRunning;
	}
	
	public static synchronized boolean isAppRunning() {
		return appRunning;
	}

	public static void markCallInProgress() {
		callInProgress = true;
	}

	public static void setUnknownNumberLabel(String string) {
		unknownNumberLabel = string;
	}
	
	 public static String getVersionName() {

		// Returns "" when the lookup fails.
		String appVersion = "";
		try {
			Context context = VippieApplication.appContext;
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    	} catch (Exception e) {
    		LogFacade.debug(e);
    	}
		return appVersion;
	 }

	public static void setKeepRunning(boolean keep) {
		if (keep)
			keepRunning = true;
		else
			keepRunning = false;
	}

	 public static boolean isKeepRunning() {
		 return keepRunning;	
	 }

	 public static VippieApplication getInstance() {
		 // The cast works because appContext is this Application; before construction it returns
		 // null.
		 return (VippieApplication) appContext;
	 }

	 /** the SIP messages service, which sends the chat's messages and typing notices */
	 public com.dalromex.vision.sip.SipMessagesManager getSipMessenger() {
		 // Casts whatever the SIP manager returns as its messages manager, so any other type fails
		 // with ClassCastException.
		 return (com.dalromex.vision.sip.SipMessagesManager) getSipManager().getMessagesManager();
	 }

	 /** no XMPP connection is kept: the XMPP service only holds its storage */
	 public boolean isXmppConnected() {
		 return false;
	 }

	 /** the country code that registration saved, or "" */
	 public String getSavedCountryCode() {
		 return getSettings().getCountryPrefix();
	 }

	 /** the phone number that registration saved, without its country code, or "" */
	 public String getSavedPhoneNumber() {
		 String code = getSavedCountryCode();
		 // The number is read from the settings' getUserAgent value, and a leading country code is
		 // cut off. Example: code "48" and "48600111222" give "600111222", while "600111222" stays
		 // as it is.
		 String number = getSettings().getUserAgent();
		 return number.startsWith(code) ? number.substring(code.length()) : number;
	 }

	 /** the SIP service is started again after a deinit while the application runs */
	 public boolean isRestartEnabled() {
		 return isAppRunning();
	 }

	 public static void handleServiceRestart() {
		 // Restarts without forcing an unregister first.
		 registerIfPossible(false);
	 }

	 public static void handleServiceStop() {
		 appContext.stopService(new Intent(appContext, com.dalromex.vision.service.SipService.class));
	 }

	 public static void enablePush() {
		 // The registrar flag is set before the receiver refreshes its state, so the refresh sees
		 // the new value; disablePush does the same with false.
		 C2DMRegistrar.setEnabled(appContext, true);
		 VippiePushReceiver.refreshC2DMRegistrationState(appContext, true);
	 }

	 public static void disablePush() {
		 C2DMRegistrar.setEnabled(appContext, false);
		 VippiePushReceiver.refreshC2DMRegistrationState(appContext, false);
	 }

	 public static void restartRegistration() {
		// Pauses through the type-4 message, then startScreenMonitoring sends false to the same
		// handler, so the two messages arrive in that order.
		registrationManager.sendMessageType4();
		startScreenMonitoring();
	 }

	 public static ArrayList getPendingNumbers() {
		 // The live list, not a copy; reading it does not take the class lock that add and remove
		 // use.
		 return pendingNumbers;		 
	 }

	 public synchronized static void addPendingNumber(String callNumber) { 
		 pendingNumbers.add(callNumber);
	 }

	 public synchronized static void removePendingNumber(String callNumber) {
		 // remove(Object) drops only the first equal entry, so a number added twice stays once.
		 pendingNumbers.remove(callNumber);
	 }
	 
	 public static boolean isForeground() { return foreground; }

	 /**
	  * Always notifies, even when unchanged, unlike updateForegroundFromTasks and
	  * refreshForeground. Setting false leaves screenOn as it was.
	  */
	 public static void setForeground(boolean fg) {
		 // update foreground state
		 foreground = fg;
		 // being in foreground implies the screen is on
		 if (foreground) {
			 screenOn = true;
		 }
		 // notify listeners
		 LogFacade.verbose(String.format("Application set foreground:%b screenOn:%b", foreground, screenOn));
		 notifyForegroundChanged(foreground);
	 }

	 public static void updateForegroundFromTasks() {
		 boolean currentState = false;
		 // get running tasks from manager
		 ActivityManager manager = ((ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE));
		 // Only the top task is asked for; an empty list leaves the base state true below.
		 List<RunningTaskInfo> tasks = manager.getRunningTasks(1);
		 // check if top running task belongs to another package
		 if (!tasks.isEmpty()) {
			    ComponentName topActivity = tasks.get(0).topActivity;
		        if (!topActivity.getPackageName().equals(appContext.getPackageName())) {
		        	currentState = true;
		        }
		 }
		 // compute foreground from the top task
		 boolean screenLock = currentState;
		 currentState = computeForeground(!screenLock);
		 LogFacade.verbose(String.format("VippieApplication detected foreground:%b prevForeground:%b", currentState, foreground));
		 // change foreground state
		 if (foreground != currentState) {
			 foreground = currentState;
			 notifyForegroundChanged(foreground);
		 }
	 }

	 public static void refreshForeground() {
		 // Re-evaluates with the current flag as base: a screen that goes off with no call turns
		 // it false, and an active call makes it true even from false.
		 boolean currentState = computeForeground(foreground);
		 LogFacade.verbose(String.format("VippieApplication update foreground:%b prevForeground:%b", currentState, foreground));
		 // change foreground state
		 if (foreground != currentState) {
			 foreground = currentState;
			 notifyForegroundChanged(foreground);
		 }
	 }
	 
	 private static boolean computeForeground(boolean baseForegroundState) {
		 boolean activeCall = (callMonitor.getActiveCall() != null);
		 // An active call always wins; otherwise both the base and screenOn must be true. Example:
		 // base true, screen off, no call gives false.
		 boolean currentState = (baseForegroundState && screenOn) || activeCall;
		 LogFacade.verbose(String.format("VippieApplication check foreground:%b (baseForegroundState:%b screenOn:%b activeCall:%b)", currentState, baseForegroundState, screenOn, activeCall));
		 return currentState;
	 }

	 private static void notifyForegroundChanged(boolean fg) {
		 // Only one listener is held, and nothing happens when none is set.
		 if (foregroundListener != null)
			 foregroundListener.onStateChanged(fg);
	 }

	 public static void setForegroundListener(BooleanCallback foregroundListener) {
		 // Replaces any earlier listener.
		 VippieApplication.foregroundListener = foregroundListener;		 
	 }

	 public synchronized static void closeLogStorage() {
		 // The fields are cleared under the lock before closing, so getLogStorage returns null
		 // even if close throws; the exception is only logged.
		 LogStorage storage = logStorage;
		 logStorage=null;
		 logger=null;
		 try {
			 if (storage != null) storage.close();
		 } catch (Exception ex) {
			 LogFacade.warn("VippieApplication error closing log storage : "+ex);
		 }
	 }

	 public synchronized static LogStorage getLogStorage() {
		 return logStorage;
	 }
}
