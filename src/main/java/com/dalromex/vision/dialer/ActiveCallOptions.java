/*
 * Expandable panel of in-call option buttons for the call that ActiveCallView shows. createContent
 * inflates the buttons, wires their fixed click listeners and then calls refresh. refresh
 * re-derives the transfer, camera and conference button states from the host's active call and
 * call list, so it needs createContent to have run first. Only the conference button gets its
 * listener inside refresh, so that listener changes with call state while the others stay fixed.
 */
package com.dalromex.vision.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalromex.vision.R;
import com.dalromex.vision.widget.ExpandablePanel;
import com.jalvatra.sip.SipCall;

final class ActiveCallOptions extends ExpandablePanel {
	/**
	 * Package-visible so the listener classes can reach the host's calls, call manager and
	 * activity through the panel.
	 */
	final ActiveCallView host;
	private ImageButton addCallButton;
	private ImageButton transferButton;
	private ImageButton dialpadButton;
	private ImageButton switchCameraButton;
	private ImageButton recordButton;
	private ImageButton conferenceButton;

	public ActiveCallOptions(final ActiveCallView host, final View expander) {
		super(expander);
		this.host = host;
	}

	public final void refresh() {
		final SipCall activeCall = host.getActiveCall();
		// Transfer is enabled only for a non-null call that is active and is not a conference.
		boolean enableTransfer = activeCall != null ? (activeCall.isConference() ? false : activeCall
				.isActive()) : false;
		transferButton.setEnabled(enableTransfer);

		// switch camera enabler
		final SipCall call = host.getActiveCall();
		// The camera switch is shown only for a video call whose media is running.
		if (call != null && call.isVideo() && host.videoContent.isMediaActive()) {
			switchCameraButton.setVisibility(View.VISIBLE);
		}
		else {
			switchCameraButton.setVisibility(View.GONE);
		}

		// conference stuff
		conferenceButton.setVisibility(View.VISIBLE);
		conferenceButton.setEnabled(true);

		final SipCall ask = host.getActiveCall();

		// While the active call is a conference the button offers to split it; otherwise joining
		// depends on the state of every call.
		if (ask != null && ask.isConference()) {
			// conference split button
			conferenceButton.setImageResource(R.drawable.ic_calling_split_conference);
			conferenceButton.setOnClickListener(new ConferenceEndListener(this));
		}
		else {
			final SipCall[] calls = host.getCalls();

			int activeCount = 0;
			int heldCount = 0;

			for (final SipCall ac : calls) {
				if (ac.isActive()) {
					++activeCount;
				}
				// Video calls are counted here as well, so any video call blocks a conference just
				// as a held call does.
				if (ac.isVideo() || ac.isOnHold()) {
					++heldCount;
				}
			}

			// Example: two active audio calls give counts 2 and 0, so joining is offered; an
			// active call plus a held one, or two active calls where one is video, leave the
			// button disabled.
			final boolean enableConference = activeCount >= 2 && heldCount == 0;
			if (enableConference) {
				// conference start button
				conferenceButton.setImageResource(R.drawable.ic_calling_join_conference);
				conferenceButton.setOnClickListener(new ConferenceStartListener(this));
			}
			else {
				conferenceButton.setImageResource(R.drawable.ic_calling_join_conference_disabled);
				// The earlier click listener stays attached; the disabled state keeps it from
				// firing.
				conferenceButton.setEnabled(false);
			}
		}
	}

	@Override
	protected final void createContent() {
		// Inflated with no parent; the panel takes it through setContent before the buttons are
		// looked up.
		final ViewGroup container = (ViewGroup) host.activity.getLayoutInflater().inflate(
				R.layout.new_calling_active_call_options, null);
		setContent(container);

		attachContent();

		addCallButton = (ImageButton) container.findViewById(R.id.active_call_add_call);
		addCallButton.setOnClickListener(new AddCallListener(this));

		transferButton = (ImageButton) container.findViewById(R.id.active_call_transfer_call);
		transferButton.setOnClickListener(new TransferCallListener(this));

		dialpadButton = (ImageButton) container.findViewById(R.id.active_call_dialpad);
		dialpadButton.setOnClickListener(new ShowDialpadListener(this));

		switchCameraButton = (ImageButton) container
				.findViewById(R.id.active_call_switch_camera);
		switchCameraButton.setOnClickListener(new SwitchCameraListener(this));

		recordButton = (ImageButton) container.findViewById(R.id.active_call_record);
		recordButton.setOnClickListener(new RecordCallListener(this));

		conferenceButton = (ImageButton) container.findViewById(R.id.active_call_conference);

		// Sets the initial transfer, camera and conference state now that every button field is
		// assigned.
		refresh();
	}
}
