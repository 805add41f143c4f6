/*
 * Fills one call view from a SipCall: status text from the call state, the contact name for the
 * remote URI, an avatar, and the state-specific buttons through a CallOperationsSelector. Views
 * are looked up once and kept in the CallViewHolder, so a holder must stay paired with the same
 * call view. The list adapter uses it directly, and the single-call view uses it through a
 * subclass that replaces loadAvatar.
 */
package com.dalromex.vision.dialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.BitmapCache;
import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.LogFacade;

class CallStatusRenderer {
	private Context context;
	private BitmapCache contactCache;
	private SipAudioSettings settings;
	private SipCallManager sipApi;
	
	public CallStatusRenderer(Context context, SipCallManager sipApi, SipAudioSettings settings, BitmapCache contactCache) {
		this.context = context;
		this.contactCache = contactCache;
		this.sipApi = sipApi;
		this.settings = settings;
	}
	
	public void render(SipCall call, View callView, CallViewHolder holder) {
		// call status
		// find view if not done yet
		if (holder.statusText == null) holder.statusText = (TextView) callView.findViewById(R.id.call_status);
		
		// States 1, 2, 3 and 5 set text; any other state only logs a warning and leaves the text
		// from the previous render.
		switch (call.getState()) {
			case 1:
				holder.statusText.setText(R.string.call_state_incoming);
				break;
				
			case 2:
				holder.statusText.setText(R.string.call_state_dialing);
				break;
				
			case 3:
				holder.statusText.setText(R.string.call_state_ringing);
				break;

			case 5:
				// Example: state 5 with status code 486 shows the failed string followed by "
				// (status:486)"; a code of zero or less shows the disconnected string.
				if (call.getStatusCode() > 0)
					holder.statusText.setText(String.format("%s (status:%d)",
							context.getString(R.string.call_state_failed),
							call.getStatusCode()));
				else   
					holder.statusText.setText(R.string.call_state_disconnected);
				break;
	
			default:
				LogFacade.warn("ContentViewCallsList updateCallStatus: unsupported status: " + call);
				break;
		}
		
		
		// call display name
		// find view if not done yet
		if (holder.uriText == null) holder.uriText = (TextView) callView.findViewById(R.id.call_uri);
		holder.uriText.setText(VippieApplication.lookupContactName(call.getRemoteAddress().getUri()));

		// call avatar
		if (holder.avatar == null) holder.avatar = (ImageView) callView.findViewById(R.id.call_avatar);
		loadAvatar(call.getRemoteAddress().getUri(), holder);
		
		// state-specific operations
		if (holder.operations == null) holder.operations = new CallOperationsSelector(callView, sipApi, settings);
		holder.operations.updateOperations(call);
		
	}

	protected void loadAvatar(String uri, CallViewHolder holder)
	{
		// lookup from cache
		holder.avatar.setImageResource(R.drawable.calling_unknown_image);
		final Bitmap avatar = contactCache.get(uri);
		if (avatar != null) holder.avatar.setImageBitmap(avatar);
	}
}
