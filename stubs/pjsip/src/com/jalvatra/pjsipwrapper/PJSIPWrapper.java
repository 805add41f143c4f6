package com.jalvatra.pjsipwrapper;

import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * STAND-IN for the native pjsip library (the JNI side of PJSIPWrapper), which can't be had here.
 * It is plain Java with no network: it keeps one account and its calls and reports to the
 * PjsipCallback the SIP engine hands it, on its own thread and in the order a SIP stack would:
 * the registration state, each call's states (calling, early, confirmed, disconnected) and media
 * state, and each message's send status. Registration succeeds for an account with a user, a
 * password and a server, and fails otherwise. The far end of an outgoing call rings and answers.
 * Confirmed calls can be joined in one conference bridge. receiveCall and receiveMessage play a
 * remote peer calling or writing to the account.
 */
public final class PJSIPWrapper
{
	// pjsip invite states
	private static final int	CALLING			= 1;
	private static final int	INCOMING		= 2;
	private static final int	EARLY			= 3;
	private static final int	CONNECTING		= 4;
	private static final int	CONFIRMED		= 5;
	private static final int	DISCONNECTED	= 6;

	// pjsua media states
	private static final int	MEDIA_ACTIVE	= 1;
	private static final int	MEDIA_HELD		= 2;

	/** The time between two steps of a SIP exchange (ms). */
	private static final long	STEP			= 50;

	private static final class CallEntry
	{
		final int		id;
		final String	uri;
		final boolean	incoming;
		boolean			video;
		int				state;
		final StringBuilder	dtmf	= new StringBuilder();

		CallEntry(int id, String uri, boolean incoming, boolean video, int state)
		{
			this.id = id;
			this.uri = uri;
			this.incoming = incoming;
			this.video = video;
			this.state = state;
		}
	}

	private static ScheduledExecutorService		stack;
	private static PjsipCallback				callback;
	private static int							registration;
	private static final Map<Integer, CallEntry>	calls	= new LinkedHashMap<Integer, CallEntry>();
	private static int							nextCallId;
	private static boolean						audioOpen;
	private static String						presenceNote;
	private static float[]						soundPreprocessing;
	private static int[]						localVideo;
	private static long							videoFramesSent;

	private PJSIPWrapper()
	{
	}

	// the natives the app calls

	public static synchronized void enableSoundPreprocessing(int frameSize, int clockRate, int suppressionLevel, float dereverbLevel, float dereverbDecay)
	{
		soundPreprocessing = new float[] { frameSize, clockRate, suppressionLevel, dereverbLevel, dereverbDecay };
	}

	/** A frame goes out only on a confirmed video call. */
	public static synchronized void pushVideoFrameToStream(byte[] frame, int width, int height, int rotation)
	{
		for (CallEntry call : calls.values())
		{
			if (call.video && call.state == CONFIRMED)
			{
				videoFramesSent++;
				return;
			}
		}
	}

	public static synchronized void setLocalVideoSettings(int width, int height, int fps, int bitrate, boolean wifi)
	{
		localVideo = new int[] { width, height, fps, bitrate, wifi ? 1 : 0 };
	}

	/** The stand-in keeps no native timers, so a timer entry has nothing to run. */
	public static void timerFire(int entry)
	{
		LogFacade.verbose("PJSIPWrapper timer entry " + entry);
	}

	// the stack, as the SIP engine drives it

	public static synchronized void start(PjsipCallback events)
	{
		callback = events;
		stack = Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread thread = new Thread(runnable, "pjsip");
			thread.setDaemon(true);
			return thread;
		});
		registration = 0;
		calls.clear();
		audioOpen = false;
	}

	/**
	 * Ends the calls and the registration, reports both, and stops the stack's thread.
	 */
	public static synchronized void stop()
	{
		if (stack == null)
		{
			return;
		}
		for (CallEntry call : new ArrayList<CallEntry>(calls.values()))
		{
			end(call, 200, "OK");
		}
		if (registration != 0)
		{
			setRegistration(0, "Unregistered");
		}
		stack.shutdown();
		stack = null;
	}

	public static synchronized void register(String user, String password, String server, String realm)
	{
		if (empty(user) || empty(password))
		{
			// The outcome comes from the arguments alone and no REGISTER is sent, where pjsip
			// takes it from the registrar's reply.
			setRegistration(401, "Unauthorized");
		}
		else if (empty(server))
		{
			setRegistration(408, "Request Timeout");
		}
		else
		{
			setRegistration(200, "OK");
		}
	}

	public static synchronized void unregister()
	{
		if (registration == 200)
		{
			setRegistration(0, "Unregistered");
		}
	}

	/**
	 * The call id, or -1 when the account is not registered or the address has no host.
	 */
	public static synchronized int makeCall(String uri, boolean video, String parkKey)
	{
		if (registration != 200 || !validAddress(uri))
		{
			return -1;
		}
		final CallEntry call = new CallEntry(nextCallId++, uri, false, video, CALLING);
		calls.put(call.id, call);
		LogFacade.debug("PJSIPWrapper calling " + uri + (parkKey != null ? " park key " + parkKey : ""));
		report(0, cb -> cb.onCallInfo(call.id, CALLING, 0, ""));
		step(1, call, CALLING, EARLY, 180, "Ringing");
		step(2, call, EARLY, CONFIRMED, 200, "OK");
		return call.id;
	}

	/** Answers an incoming call that rings. */
	public static synchronized boolean answer(int callId, boolean video)
	{
		CallEntry call = calls.get(callId);
		if (call == null || !call.incoming || (call.state != INCOMING && call.state != EARLY))
		{
			return false;
		}
		call.video = video;
		call.state = CONNECTING;
		report(0, cb -> cb.onCallInfo(callId, CONNECTING, 200, "OK"));
		step(1, call, CONNECTING, CONFIRMED, 200, "OK");
		return true;
	}

	/**
	 * Ends a call: a declined incoming call ends with 603, a call not answered yet with 487.
	 */
	public static synchronized boolean hangup(int callId)
	{
		CallEntry call = calls.get(callId);
		if (call == null)
		{
			return false;
		}
		if (call.state == CONFIRMED || call.state == CONNECTING)
		{
			end(call, 200, "OK");
		}
		else if (call.incoming)
		{
			end(call, 603, "Decline");
		}
		else
		{
			end(call, 487, "Request Terminated");
		}
		return true;
	}

	public static synchronized boolean hold(int callId, boolean hold)
	{
		CallEntry call = confirmed(callId);
		if (call == null)
		{
			return false;
		}
		report(1, cb -> cb.onPairEvent(callId, hold ? MEDIA_HELD : MEDIA_ACTIVE));
		return true;
	}

	/** Offers the media again; the far end takes video when it is offered. */
	public static synchronized boolean reinvite(int callId, boolean video)
	{
		CallEntry call = confirmed(callId);
		if (call == null)
		{
			return false;
		}
		call.video = video;
		report(1, cb -> cb.onLevelChanged(callId, video ? 1 : 0));
		report(1, cb -> cb.onPairEvent(callId, MEDIA_ACTIVE));
		return true;
	}

	public static synchronized boolean sendDtmf(int callId, String digits)
	{
		CallEntry call = confirmed(callId);
		if (call == null || digits == null || !digits.matches("[0-9*#A-D]+"))
		{
			return false;
		}
		// The digits are only stored and no callback follows, where pjsip sends DTMF to the far
		// end of the call.
		call.dtmf.append(digits);
		return true;
	}

	/** Refers the far end to the target; the call ends once the far end took it. */
	public static synchronized boolean transfer(int callId, String target)
	{
		CallEntry call = confirmed(callId);
		if (call == null || !validAddress(target))
		{
			return false;
		}
		stack.schedule(() -> {
			synchronized (PJSIPWrapper.class)
			{
				if (calls.get(callId) == call)
				{
					end(call, 202, "Accepted");
				}
			}
		}, STEP, TimeUnit.MILLISECONDS);
		return true;
	}

	/**
	 * Joins two confirmed calls into the stack's one conference bridge, which mixes the media of
	 * the calls in it (the stand-in carries no media); both calls' media is reported active, a
	 * held call being taken off hold.
	 */
	public static synchronized boolean conference(int callId, int otherCallId)
	{
		CallEntry call = confirmed(callId);
		CallEntry other = confirmed(otherCallId);
		if (call == null || other == null || call == other)
		{
			return false;
		}
		report(1, cb -> cb.onPairEvent(callId, MEDIA_ACTIVE));
		report(1, cb -> cb.onPairEvent(otherCallId, MEDIA_ACTIVE));
		return true;
	}

	/**
	 * Sends a message and reports its status: 200 delivered, 408 when the account is not
	 * registered, 404 for an address without a host.
	 */
	public static synchronized boolean sendMessage(String to, String contentType, String body, String messageId)
	{
		int status = registration != 200 ? 408 : validAddress(to) ? 200 : 404;
		LogFacade.debug("PJSIPWrapper message " + contentType + " to " + to + ": " + status);
		report(1, cb -> cb.onTransferRequest(to, messageId, status));
		return true;
	}

	public static synchronized void publish(String note)
	{
		presenceNote = note;
	}

	// a remote peer

	/**
	 * A remote peer calls the account: the call id, or -1 when the account is not registered.
	 */
	public static synchronized int receiveCall(String fromUri, boolean video)
	{
		if (registration != 200)
		{
			return -1;
		}
		CallEntry call = new CallEntry(nextCallId++, fromUri, true, video, INCOMING);
		calls.put(call.id, call);
		report(0, cb -> cb.onRegistration(call.id, fromUri, video));
		step(1, call, INCOMING, EARLY, 180, "Ringing");
		return call.id;
	}

	/**
	 * A remote peer writes to the account; false when the account is not registered.
	 */
	public static synchronized boolean receiveMessage(String fromUri, String contentType, String body, String messageId)
	{
		if (registration != 200)
		{
			return false;
		}
		report(0, cb -> cb.onSipMessage(fromUri, contentType, body, messageId));
		return true;
	}

	// the stack's own work

	private static void setRegistration(int state, String info)
	{
		registration = state;
		report(1, cb -> cb.onCodecList(state, new String[] { info }));
	}

	/**
	 * Moves the call from one state to the next after the given steps, unless it moved on in
	 * between.
	 */
	private static void step(int steps, CallEntry call, int from, int to, int status, String info)
	{
		stack.schedule(() -> {
			synchronized (PJSIPWrapper.class)
			{
				if (calls.get(call.id) != call || call.state != from)
				{
					return;
				}
				call.state = to;
				emit(cb -> cb.onCallInfo(call.id, to, status, info));
				if (to == CONFIRMED)
				{
					if (!audioOpen)
					{
						audioOpen = true;
						emit(cb -> cb.onReady());
					}
					emit(cb -> cb.onPairEvent(call.id, MEDIA_ACTIVE));
					if (call.video)
					{
						emit(cb -> cb.onLevelChanged(call.id, 1));
					}
				}
			}
		}, steps * STEP, TimeUnit.MILLISECONDS);
	}

	private static void end(CallEntry call, int status, String info)
	{
		calls.remove(call.id);
		call.state = DISCONNECTED;
		boolean closeAudio = audioOpen && !hasConfirmedCall();
		if (closeAudio)
		{
			audioOpen = false;
		}
		report(0, cb -> {
			cb.onCallInfo(call.id, DISCONNECTED, status, info);
			if (closeAudio)
			{
				cb.onStop();
			}
		});
	}

	private static boolean hasConfirmedCall()
	{
		for (CallEntry call : calls.values())
		{
			if (call.state == CONFIRMED || call.state == CONNECTING)
			{
				return true;
			}
		}
		return false;
	}

	private static CallEntry confirmed(int callId)
	{
		CallEntry call = calls.get(callId);
		return call != null && call.state == CONFIRMED ? call : null;
	}

	private static void report(int steps, Consumer<PjsipCallback> event)
	{
		if (stack != null)
		{
			stack.schedule(() -> emit(event), steps * STEP, TimeUnit.MILLISECONDS);
		}
	}

	private static void emit(Consumer<PjsipCallback> event)
	{
		PjsipCallback events = callback;
		if (events == null)
		{
			return;
		}
		try
		{
			event.accept(events);
		} catch (RuntimeException e)
		{
			LogFacade.error("PJSIPWrapper callback error", e);
		}
	}

	private static boolean validAddress(String uri)
	{
		return uri != null && uri.matches("(?i)(sips?:)?[^@\\s]+@[^@\\s]+");
	}

	private static boolean empty(String value)
	{
		return value == null || value.trim().length() == 0;
	}
}
