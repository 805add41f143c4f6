/*
 * Call screen content that shows either one call in a dedicated view or several in a list. show
 * does the one-time view lookup, then refreshCalls and a grow animation. update refreshes only
 * while visible, and hide shrinks whichever view refreshCalls last chose. refreshCalls picks the
 * view by call count and remembers it in visibleView for the animations.
 */
package com.dalromex.vision.dialer;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.dalromex.vision.R;
import com.dalromex.vision.contacts.ImageLoader;
import com.dalromex.vision.dialer.widget.IncomingCallOperations;
import com.dalromex.vision.ui.ViewAnimations;
import com.jalvatra.sip.SipAudioSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.LogFacade;

final public class ContentViewCallsList extends BaseCallView {

	private ListView listView;
	private View visibleView;
	private CallsListAdapter callsAdapter;
	
	private CallsAvatarRenderer singleCallController;	
	private View singleCallView;

	private boolean initialized;

	private IncomingCallOperations incomingOperations;
	
	Activity activity;
	ImageLoader contacts;
	Handler handler;
	
	public ContentViewCallsList(Activity activity, SipCallManager sipApi, SipAudioSettings settings, ImageLoader contacts, Handler handler) {
		super();
		
		this.activity = activity;
		this.contacts = contacts;
		this.handler = handler;
		
		callsAdapter = new CallsListAdapter(activity, sipApi, settings, contacts, activity, handler);
		singleCallController = new CallsAvatarRenderer(this, activity, sipApi, settings);
	}

	@Override
	public void show() {
		
		if (!isVisible()) {
			LogFacade.debug("ContentViewCallsList onShow");
			super.show();

			// refreshCalls and animateOperations use these views, so they cannot run before the
			// first show; the initialized flag makes later shows skip the lookup.
			if (!initialized) {
				initialized = true;
				
				this.singleCallView = activity.findViewById(R.id.single_call);
				
				this.listView = (ListView) activity.findViewById(R.id.calls_list);
				this.listView.setAdapter(callsAdapter);
				
				incomingOperations = (IncomingCallOperations) activity.findViewById(R.id.active_call_screenlock_incoming_call_operations);
			}
	
			// initialize list
			refreshCalls();
			
			// show visible
			animateOperations(true);
			
		}
		
	}
	
	@Override
	public void hide() {

		if (isVisible()) {
			LogFacade.debug("ContentViewCallsList onHide");
			super.hide();
	
			// hide visible
			animateOperations(false);
		}
		
	}
	
	private void animateOperations(boolean show) {
		// Before initialization the views are still null, and visibleView stays null until
		// refreshCalls has seen at least one call.
		if (initialized && visibleView != null) {
			int visibility = show ? View.VISIBLE : View.GONE;
			int animation = show ? R.anim.grow_from_top : R.anim.shrink_to_top;
			ViewAnimations.animateVisibility(visibleView, visibility, AnimationUtils.loadAnimation(activity, animation));
		}
	}
		
	@Override
	public void update(SipCall[] calls, SipCall active) {
		super.update(calls, active);

		// While hidden, calls are not redrawn; show calls refreshCalls, so the screen catches up
		// when shown again.
		if (isVisible()) refreshCalls();
	}

	private void refreshCalls() {
		SipCall[] calls = getCalls();
		
		// Example: 3 calls go to the list adapter and 1 call is drawn into the single view. With 0
		// calls neither view's visibility changes and visibleView keeps its last value.
		if (calls.length > 1) {
			callsAdapter.setCalls(getCalls());
			callsAdapter.notifyDataSetChanged();
			
			singleCallView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			visibleView = listView;
			
		} else if (calls.length > 0) {
			
			singleCallView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			// populate
			singleCallController.renderCall(calls[0], singleCallView);
			visibleView = singleCallView;
		}
		
		// The incoming-call widget is hidden after every refresh, whichever branch ran.
		if (incomingOperations != null) incomingOperations.setVisibility(View.GONE);
	}
	
}
