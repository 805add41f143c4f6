/*
 * Callbacks for an authorization outcome: completion with a Bundle of values, failure,
 * cancellation or error.
 */
package com.dalromex.vision.oauth;

import android.os.Bundle;

public interface AuthListener{
	  public void onComplete(Bundle values);
	 
	  public void onFailure(FailureException e);
	 
	  public void onCancel();

	public void onError(AuthException e);
}
