/*
 * Base for one group of call buttons. A subclass says which calls it handles, looks up its views
 * and binds click listeners. This class holds the SIP manager and audio settings that those
 * listeners reach through the getters, and it creates the views lazily.
 */
package com.dalromex.vision.dialer;

import android.view.View;

import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

abstract class CallActionsBase {
	
	private SipCallManager sipApi;
	private SipAudioSettings settings;
	private View[] operationViews;
	
	public CallActionsBase(SipCallManager sipApi, SipAudioSettings settings) {
		
		this.sipApi = sipApi;
		this.settings = settings;
	}
	
	protected abstract boolean isApplicable(SipCall call);
	protected abstract View[] createViews();
	protected abstract void bindButtons(SipCall call);
	
	public final void bindCall(SipCall call) {		
		ensureViews();
		bindButtons(call);
	}
	
	public final SipCallManager getSipApi() {
		return sipApi;
	}
	
	public final SipAudioSettings getSettings() {
		return settings;
	}
	
	public final void setOperationsVisibility(int visibility) {
		ensureViews();
		
		for (View v : operationViews)
			v.setVisibility(visibility);
	}
	
	/**
	 * createViews runs only on the first bindCall or setOperationsVisibility. Subclasses assign
	 * their button fields there, so bindButtons depends on this running first.
	 */
	private void ensureViews() {
		if (operationViews == null) 
			operationViews = createViews();
	}	

}
