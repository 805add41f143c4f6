/*
 * Callback for the outcome of one registration state check.
 */
package com.dalromex.vision.registration;

public interface RegistrationStateListener {
    
	void onStateResult(String broadCastId, RegistrationState state);
}
