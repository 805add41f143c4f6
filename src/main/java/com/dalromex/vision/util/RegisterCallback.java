package com.dalromex.vision.util;

/**
 * Told by the KeepAliveTimer when the postponed SIP registration is due.
 */
public interface RegisterCallback {
	/**
	 * @param enabled whether the registration is forced, unregistering first
	 */
	void onRegisterRequest(boolean enabled);
}
