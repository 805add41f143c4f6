/*
 * Receives events as callbacks, one method per kind of event: readiness, state changes, pair
 * events, call info, registrations, codecs, incoming calls, transfers, messages, notifications,
 * level changes, errors, warnings and stop. queryState is the only method that returns a value, an
 * int state for the given pair id.
 */
package com.jalvatra.pjsipwrapper;

public interface PjsipCallback {

	void onReady();

	void onStateChanged(int state);

	void onPairEvent(int pairId, int event);

	int queryState(int pairId);

	void onCallInfo(int callId, int localId, int remoteId, String uri);

	void onRegistration(int id, String uri, boolean state);

	void onCodecList(int size, String[] codecNames);

	void onIncomingCall(String remoteUri, int remoteId, String uri);

	void onTransferRequest(String refToUri, String referByUri, int id);

	void onMessage(String messageType);

	void onSipMessage(String fromName, String fromUri, String messageType, String content);

	void onNotify(String fileName, String messageType);

	void onLevelChanged(int volume, int gainLevel);

	void onError(String message);

	void onWarning(String message);

	void onStop();

}
