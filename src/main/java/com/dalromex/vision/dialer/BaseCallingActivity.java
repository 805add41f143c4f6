package com.dalromex.vision.dialer;

import android.os.Bundle;

import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.jalvatra.sip.CallData;
import com.jalvatra.sip.CallStateListener;
import com.jalvatra.sip.CallsService;
import com.jalvatra.sip.SipCall;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the ongoing calls. It follows the calls manager: each change is copied into
 * callList and activeCall on the main thread (CallsUpdateTask), and the views are redrawn while the
 * screen is resumed. With no call left the screen closes and the dialer tabs come back.
 */
public abstract class BaseCallingActivity extends VippieActivity {

	final List<CallData> callList = new ArrayList<CallData>();
	CallData activeCall;
	boolean resumed;

	/**
	 * Called on the calls manager's thread. The update is posted so that callList and activeCall
	 * are touched only on the main thread.
	 */
	private final CallStateListener callsListener = new CallStateListener() {
		@Override
		protected void onCallsChanged(SipCall[] calls, SipCall active) {
			runOnUiThread(new CallsUpdateTask(BaseCallingActivity.this, calls, active));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CallsService calls = VippieApplication.getSipManager().getCallManager();
		// The listener is added before the first snapshot is taken, so a change between the two is
		// not missed.
		calls.addListener(callsListener);
		// Runs at once on the main thread, so the lists are filled before the first onResume.
		new CallsUpdateTask(this, calls.getCalls(), calls.getActiveCall()).run();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		refreshCallViews();
	}

	@Override
	protected void onPause() {
		// While false, updates only change the lists; onResume redraws from them.
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The listener holds this activity, so it must be removed here or the manager keeps the
		// screen alive.
		VippieApplication.getSipManager().getCallManager().removeListener(callsListener);
		super.onDestroy();
	}

	/** The calls as the views take them. */
	final SipCall[] getCallArray() {
		return callList.toArray(new SipCall[callList.size()]);
	}

	/** Redraws the views from callList and activeCall. */
	abstract void refreshCallViews();

	/** The calls changed while the screen is resumed, after the views were redrawn. */
	void onCallListChanged(CallData[] calls, CallData active) {
	}

	/**
	 * The calls changed. Once the last call is gone the screen closes and the dialer tabs come
	 * back.
	 */
	void onCallsUpdated(CallData[] calls, CallData active) {
		// The isFinishing check keeps later empty updates from finishing the screen and restoring
		// the tabs a second time.
		if (calls.length == 0 && !isFinishing()) {
			finish();
			new RestoreDialerTabsTask(this).run();
		}
	}
}
