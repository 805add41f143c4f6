package com.dalromex.vision.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ImageLoader;
import com.jalvatra.sip.CallData;
import com.jalvatra.sip.CallsService;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

/**
 * The in-call screen, opened by the calls manager for each outgoing and incoming call
 * (ACTION_SIP_OUTGOING_CALL, ACTION_SIP_INCOMING_CALL). Until a call is answered it shows the
 * calls list (answer, reject, end); once a call is established it shows the active call with its
 * controls.
 */
public class NewCallingActivity extends BaseCallingActivity {

	final CallingHandler handler = new CallingHandler(this);
	private ImageLoader avatarLoader;
	private ActiveCallView activeCallView;
	private ContentViewCallsList callsListView;
	private BaseCallView currentView;
	private ProximitySensorController proximity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the call screen show over the lock screen and turn the screen on, and keeps it on
		// while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.new_calling);
		CallsService calls = VippieApplication.getSipManager().getCallManager();
		avatarLoader = new ImageLoader();
		// Both views share one ImageLoader, the same call manager and the same audio manager.
		activeCallView = new ActiveCallView(this, calls, VippieApplication.getSipManager().getAudioManager(), avatarLoader);
		callsListView = new ContentViewCallsList(this, calls, VippieApplication.getSipManager().getAudioManager(), avatarLoader, handler);
		proximity = new ProximitySensorController(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new call's intent; the call list is
		// then reloaded.
		setIntent(intent);
		VippieApplication.getSipManager().getCallManager().refreshCalls();
	}

	@Override
	protected void onPause() {
		// Proximity is turned off while paused; refreshCallViews turns it on again when the
		// conditions hold.
		proximity.setProximityActive(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The recorder is static in RecordCallListener, so a recording still running ends with
		// this screen.
		RecordCallListener.stopRecording();
		activeCallView.release();
		callsListView.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activeCallView.onActivityResult(requestCode, resultCode, data);
	}

	final CallData getActiveCall() {
		return activeCall;
	}

	/**
	 * The active call view takes over once a call is established; before, the calls list shows.
	 */
	@Override
	final void refreshCallViews() {
		SipCall[] calls = getCallArray();
		SipCall active = (SipCall) activeCall;
		boolean established = false;
		for (SipCall call : calls) {
			// Any established call switches to the active call view, not only the active one.
			established |= call.isEstablished();
		}
		BaseCallView shown = established ? activeCallView : callsListView;
		// The old view is hidden only when the shown view changes.
		if (currentView != null && currentView != shown) {
			currentView.hide();
		}
		currentView = shown;
		// Both views are updated every time, including the hidden one, so a switch shows current
		// data.
		activeCallView.update(calls, active);
		callsListView.update(calls, active);
		// With no calls, nothing is shown.
		if (calls.length > 0) {
			shown.show();
		}
		// Proximity applies only to an established call without video.
		proximity.setProximityActive(active != null && active.isEstablished() && !active.isVideoActive());
	}

	final void refreshContent() {
		// Refreshes that arrive while not resumed are skipped.
		if (resumed) {
			refreshCallViews();
		}
	}

	final void endActiveCall() {
		if (activeCall != null) {
			try {
				// Any failure to hang up is only logged.
				VippieApplication.getSipManager().getCallManager().hangup((SipCall) activeCall);
			} catch (Exception ex) {
				LogFacade.warn("NewCallingActivity error ending call: " + ex);
			}
		}
	}

	/**
	 * Redraws the screen when the call is the active one.
	 */
	final void updateCallStatus(CallData call) {
		// A null call is ignored. Matching uses equals, not identity.
		if (call != null && call.equals(activeCall)) {
			refreshContent();
		}
	}
}
