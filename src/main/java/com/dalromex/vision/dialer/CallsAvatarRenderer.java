/*
 * Renders the lone call when only one exists, keeping a single holder because it always draws into
 * the same view.
 */
package com.dalromex.vision.dialer;

import android.content.Context;
import android.view.View;

import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.LogFacade;

/***	Single call	 */
final class CallsAvatarRenderer extends CallStatusRenderer {

	private CallViewHolder viewHolder = new CallViewHolder();
	final ContentViewCallsList activity;
	
	public CallsAvatarRenderer(ContentViewCallsList activity, Context context, SipCallManager sipApi, SipAudioSettings settings) {
		// No cache is passed because loadAvatar is replaced below, and the base version, the only
		// user of the cache, never runs.
		super(context, sipApi, settings, null);
		
		this.activity = activity;
	}
	
	public void renderCall(SipCall call, View callView) {
		
		render(call, callView, viewHolder);
	}

	@Override
	protected void loadAvatar(String uri, CallViewHolder holder) {
		
		// Loader exceptions are logged and swallowed so that render still goes on to update the
		// call's buttons.
		try {
			activity.contacts.loadAvatar(uri, null, holder.avatar, activity.activity, activity.handler);
		} catch (Exception e) {
			LogFacade.warn("ContentViewCallsList error loading avatar: " + e);
		}
		
	}

}
