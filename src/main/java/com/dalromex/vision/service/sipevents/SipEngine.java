package com.dalromex.vision.service.sipevents;

import android.content.Intent;

import com.dalromex.vision.service.SipService;
import com.jalvatra.pjsipwrapper.PJSIPVideo;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.util.LogFacade;

/**
 * The SIP engine of the service: it starts the pjsip stack with a SipEventBridge, which turns the
 * stack's reports into broadcasts, and hands it the binder's requests. What each ISipService call
 * does:
 * <ul>
 * <li>submitRegistration: register the account (user, server, password); onRegistrationStarted:
 * unregister; getState: the registration state.</li>
 * <li>verifyAccountState(uri, video): place a call, giving its id (a number without a host is
 * called on the account's server); verifyAccountStateWithKey also carries a park key, which picks
 * up a call parked on the server.</li>
 * <li>setMode(call): hang up, or decline a call not answered; setModeChecked(call, video):
 * answer; setFlag(call, hold): hold or resume; setFlagFor(call, video) and setProgressState(call):
 * offer the media again, with or without video; showMessage(call, digits): DTMF;
 * getStateFor(call, uri): transfer (a number without a host, too, to the account's server), giving
 * 0 when the stack took it.</li>
 * <li>hasCredentials(type, to, body, id) and hasCredentialsWithExtra(body, to, type, id, confirmation
 * id): send a message, whose send status is reported under the id (the confirmation id for the
 * latter); showStatus(note): publish the account's presence note.</li>
 * <li>setProgressStateWithValue(call, other call): join both calls into the conference bridge.</li>
 * </ul>
 * The other calls of the interface have no stack operation here; they are logged.
 */
public final class SipEngine
{
	/** The last registration state the stack reported. */
	public static int			registrationState;

	/**
	 * Set by attach. initialize refuses to run without it, and sendIntent drops reports while it
	 * is null.
	 */
	private static SipService	service;
	/**
	 * Guarded by the class lock. Stack operations check it first and either throw or do nothing
	 * when it is false.
	 */
	private static boolean		initialized;
	/**
	 * The host of the last submitRegistration; withServer appends it to numbers that have no host.
	 */
	private static String		server;

	private SipEngine()
	{
	}

	/**
	 * Can be called again to swap the service; passing null makes initialize throw and sendIntent
	 * drop reports.
	 */
	public static synchronized void attach(SipService sipService)
	{
		service = sipService;
	}

	public static synchronized void initialize() throws SipServiceException
	{
		if (service == null)
		{
			throw new SipServiceException("SipEngine: no service attached");
		}
		// The stack starts before initialized turns true, so if start throws, the engine stays
		// uninitialized.
		PJSIPWrapper.start(new SipEventBridge());
		// Clears the state left by an earlier run.
		registrationState = 0;
		initialized = true;
	}

	public static synchronized void release() throws SipServiceException
	{
		if (!initialized)
		{
			throw new SipServiceException("SipEngine: not initialized");
		}
		// Cleared before stop, so even if stop throws, the engine counts as released and a second
		// release throws.
		initialized = false;
		PJSIPWrapper.stop();
		registrationState = 0;
	}

	public static synchronized boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Broadcasts a report of the stack to the app.
	 */
	public static void sendIntent(Intent intent)
	{
		// Read once into a local, so the null check and the send use the same service.
		SipService current = service;
		if (current == null)
		{
			LogFacade.warn("SipEngine: no service to send " + intent);
			return;
		}
		// Restricts the broadcast to this app's package, so only the app receives the stack's
		// reports.
		intent.setPackage(current.getPackageName());
		current.sendBroadcast(intent);
	}

	private static void checkInitialized() throws SipServiceException
	{
		if (!isInitialized())
		{
			throw new SipServiceException("SipEngine: not initialized");
		}
	}

	private static void check(boolean done, String what) throws SipServiceException
	{
		if (!done)
		{
			throw new SipServiceException("SipEngine: " + what + " refused by the stack");
		}
	}

	public static void submitRegistration(String user, String domain, String host, String password, String realm, boolean debugLogging, boolean started) throws SipServiceException
	{
		checkInitialized();
		LogFacade.debug(String.format("SipEngine registering %s at %s (domain %s, realm %s) debug: %b started: %b", user, host, domain, realm, debugLogging, started));
		// The host is remembered before the stack is asked, so numbers dialled afterwards go to
		// this server.
		server = host;
		PJSIPWrapper.register(user, password, host, realm);
	}

	/**
	 * Does nothing when the engine is not running, unlike the calls that throw.
	 */
	public static void onRegistrationStarted()
	{
		if (isInitialized())
		{
			PJSIPWrapper.unregister();
		}
	}

	public static int getState()
	{
		return registrationState;
	}

	public static int verifyAccountState(String uri, boolean video) throws SipServiceException
	{
		return verifyAccountStateWithKey(uri, video, null);
	}

	public static int verifyAccountStateWithKey(String uri, boolean video, String parkKey) throws SipServiceException
	{
		checkInitialized();
		// For example, "1234" with server h becomes "1234@h"; a URI that already has '@' is left
		// as it is.
		uri = withServer(uri);
		// Video settings are loaded before the stack builds the call's media.
		prepareVideo(video);
		int callId = PJSIPWrapper.makeCall(uri, video, parkKey);
		// A negative id from the stack means the call was not placed.
		check(callId >= 0, "call to " + uri);
		return callId;
	}

	public static void setMode(int callId) throws SipServiceException
	{
		checkInitialized();
		check(PJSIPWrapper.hangup(callId), "hang up of call " + callId);
	}

	public static void setModeChecked(int callId, boolean video) throws SipServiceException
	{
		checkInitialized();
		prepareVideo(video);
		check(PJSIPWrapper.answer(callId, video), "answer of call " + callId);
	}

	public static void setFlag(int callId, boolean hold) throws SipServiceException
	{
		checkInitialized();
		check(PJSIPWrapper.hold(callId, hold), "hold of call " + callId);
	}

	public static void setFlagFor(int callId, boolean video) throws SipServiceException
	{
		checkInitialized();
		prepareVideo(video);
		check(PJSIPWrapper.reinvite(callId, video), "re-invite of call " + callId);
	}

	public static void setProgressState(int callId) throws SipServiceException
	{
		checkInitialized();
		check(PJSIPWrapper.reinvite(callId, false), "re-invite of call " + callId);
	}

	public static void setProgressStateWithValue(int callId, int otherCallId) throws SipServiceException
	{
		checkInitialized();
		check(PJSIPWrapper.conference(callId, otherCallId), "conference of calls " + callId + " and " + otherCallId);
	}

	public static void showMessage(int callId, String digits) throws SipServiceException
	{
		checkInitialized();
		check(PJSIPWrapper.sendDtmf(callId, digits), "DTMF on call " + callId);
	}

	public static int getStateFor(int callId, String target)
	{
		// Never throws. An engine that is not running and a transfer the stack refuses both give
		// -1.
		return isInitialized() && PJSIPWrapper.transfer(callId, withServer(target)) ? 0 : -1;
	}

	/** Before the stack's video starts, it takes the resolution, frame rate and bit rate of Settings. */
	private static void prepareVideo(boolean video)
	{
		if (video)
		{
			PJSIPVideo.setLocalVideoSettings();
		}
	}

	/** A number without a host is reached on the account's server. */
	private static String withServer(String uri)
	{
		// The URI is also left as it is until a registration has set a server.
		return uri.indexOf('@') < 0 && server != null && server.length() > 0 ? uri + "@" + server : uri;
	}

	public static void hasCredentials(String contentType, String to, String body, String messageId) throws SipServiceException
	{
		checkInitialized();
		// A null contentType throws NullPointerException before anything is sent.
		check(PJSIPWrapper.sendMessage(to, contentType.trim(), body, messageId), "message to " + to);
	}

	/**
	 * The parameter order differs from hasCredentials: the body comes first and the content type
	 * third.
	 */
	public static void hasCredentialsWithExtra(String body, String to, String contentType, String messageId, String callId) throws SipServiceException
	{
		checkInitialized();
		// the send status goes out under the chat's confirmation id
		check(PJSIPWrapper.sendMessage(to, contentType.trim(), body, callId), "message to " + to);
	}

	/**
	 * Does nothing when the engine is not running.
	 */
	public static void showStatus(String note)
	{
		if (isInitialized())
		{
			PJSIPWrapper.publish(note);
		}
	}

	// no stack operation

	private static void unsupported(String call)
	{
		// Only logs at debug level; the callers below return fixed values (null, 0 or -1) whatever
		// the arguments.
		LogFacade.debug("SipEngine." + call + " has no stack operation");
	}

	public static String getStringFor(int value)
	{
		unsupported("getStringFor(" + value + ")");
		return null;
	}

	public static void showMessageWithCode(int value, String text, int code) throws SipServiceException
	{
		unsupported("showMessageWithCode(" + value + ", " + text + ", " + code + ")");
	}

	public static void setStatusWithCodes(String text, int first, int second)
	{
		unsupported("setStatusWithCodes(" + text + ", " + first + ", " + second + ")");
	}

	public static int countFor(String text)
	{
		unsupported("countFor(" + text + ")");
		return 0;
	}

	public static int countChecked(String text, boolean flag)
	{
		unsupported("countChecked(" + text + ", " + flag + ")");
		return 0;
	}

	public static int getCodeFor(String text)
	{
		unsupported("getCodeFor(" + text + ")");
		return -1;
	}

	public static int getCodeChecked(String text, boolean flag)
	{
		unsupported("getCodeChecked(" + text + ", " + flag + ")");
		return -1;
	}

	public static void onDelay(int value)
	{
		unsupported("onDelay(" + value + ")");
	}

	public static void onError(int value)
	{
		unsupported("onError(" + value + ")");
	}

	public static void onFinish(int value)
	{
		unsupported("onFinish(" + value + ")");
	}
}
