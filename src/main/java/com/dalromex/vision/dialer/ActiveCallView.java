/*
 * In-call screen controller that inflates its layout from a view stub on first show, then keeps
 * the widgets in step with the call list and active call. The host calls update whenever calls
 * change. The base class stores them, and while the view is visible updateActiveCallViews rebinds
 * listeners, text, avatar, timer and icons, and updateVisibleViews recomputes visibility. The
 * small listener classes keep a back reference and act through the package-visible callManager,
 * callControl, handler and morePopup fields. Hiding or releasing finishes child activities started
 * with request codes 99998 and 99999, and an OK result for 99999 transfers the active call.
 */
package com.dalromex.vision.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ImageLoader;
import com.dalromex.vision.dialer.widget.Dialpad;
import com.dalromex.vision.dialer.widget.IncomingCallOperations;
import com.dalromex.vision.dialer.widget.VideoContent;
import com.dalromex.vision.ui.HorizontalListView;
import com.jalvatra.settings.Settings;
import com.jalvatra.sip.CallControl;
import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.Arrays;
import java.util.Calendar;

public final class ActiveCallView extends BaseCallView {

  /**
   * Handler for messages that manage visibility of additional buttons
   */
  ActiveCallTimerHandler handler = new ActiveCallTimerHandler(this);

  /**
   * Active call from the previous update, compared in update before it is overwritten to tell
   * whether the active call changed.
   */
  SipCall activeCall2;

  /**
   * Loads proper picture for active call
   */
  private ImageLoader avatarLoader;

  /**
   * List with active calls
   */
  private HorizontalListView topCallsList;

  /**
   * Infopanel
   */
  private View infoPanel;

  /**
   * View with avatar
   */
  private ImageView avatarView;

  /**
   * Container for the avatar
   */
  private RelativeLayout avatarContainer;

  /**
   * Selected user uri
   */
  private TextView uriText;

  /**
   * Call time
   */
  private Chronometer callTimer;

  /**
   * Control panel
   */
  private View operationsPanel;

  /**
   * Switch between speaker and phone
   */
  private ImageButton speakerButton;

  /**
   * On/Off mic
   */
  private ImageButton micButton;

  /**
   * On/Off on-hold
   */
  private ImageButton holdButton;

  /**
   * Chat with user
   */
  private ImageButton chatButton;

  /**
   * Attachment for contact
   */
  private ImageButton attachmentButton;

  /**
   * Enable video during audio call
   */
  private ImageButton videoButton;

  /**
   * Additional options
   */
  ImageButton moreButton;

  /**
   * Popup with additional options
   */
  ActiveCallOptions morePopup;

  /**
   * Video preview
   */
  VideoContent videoContent;

  /**
   * Background
   */
  private ImageView background;

  /**
   * Hang up button
   */
  private ImageButton endButton;

  /**
   * Accept an active call button
   */
  private ImageButton acceptButton;

  /**
   * Accept an active call with video button
   */
  private ImageButton acceptVideoButton;

  /**
   * Incoming call operations shown on the lock screen
   */
  private IncomingCallOperations screenLockOperations;

  /**
   * Dialpad
   */
  Dialpad dialpad;

  /**
   * Whether the active call stub was inflated.
   */
  private boolean inflated;

  /**
   * Whether the dialpad is active
   */
  private boolean dialpadActive;

  /**
   * Handle callbacks from widget set in dialpad
   */
  private ActiveCallDialpadListener handlerListener = new ActiveCallDialpadListener(this);

  /**
   * Bottom panel, hidden together with the operations panel and end button while an incoming call
   * is unanswered.
   */
  private View bottomPanel;

  /**
   * Item-click handler for the top calls list, created once and attached when the stub is
   * inflated.
   */
  private AdapterView.OnItemClickListener itemClickListener =
      new ActiveCallItemClickListener(this);

  /**
   * Used to find views, load animations and start or finish child activities; listeners read it
   * too.
   */
  Activity activity;
  /**
   * Feeds the top calls list and receives the calls and active call on every refresh.
   */
  private ActiveCallAdapter adapter;
  /**
   * Package-visible so the listener classes can answer, hang up, hold and enable video through it;
   * the view also transfers calls through it.
   */
  CallManager callManager;
  /**
   * Shared audio state for mute and speaker, flipped by the toggle listeners and read by the icon
   * updates.
   */
  CallControl callControl;

  public ActiveCallView(Activity activity, CallManager callManager, CallControl callControl,
      ImageLoader avatarLoader) {
    super();
    this.activity = activity;
    this.avatarLoader = avatarLoader;
    // The adapter is built before the callManager and callControl fields are set, so it takes the
    // constructor arguments directly.
    adapter = new ActiveCallAdapter(activity, callManager, callControl, avatarLoader,
        this.activity, handler);
    this.callManager = callManager;
    this.callControl = callControl;
  }

  @Override
  public final void show() {
    // Calling show while already visible does nothing, so inflation, binding and entry animations
    // run only on a change from hidden to visible.
    if (!isVisible()) {
      LogFacade.debug("ContentViewActiveCall onShow");
      super.show();
      // A stub can be inflated only once, so this flag guards every widget lookup. setViewsVisible
      // and setBackgroundVisible check it and do nothing before the first show.
      if (!inflated) {
        inflated = true;
        ((ViewStub) activity.findViewById(R.id.active_call_stub)).inflate();
        topCallsList = (HorizontalListView) activity.findViewById(R.id.top_calls_list);
        topCallsList.setListAdapter(adapter);
        topCallsList.setOnItemClickListener(itemClickListener);
        infoPanel = activity.findViewById(R.id.active_call_info_panel);
        avatarView = (ImageView) activity.findViewById(R.id.active_call_avatar);
        avatarContainer =
            (RelativeLayout) activity.findViewById(R.id.active_call_avatar_container);
        uriText = (TextView) activity.findViewById(R.id.active_call_uri);
        callTimer = (Chronometer) activity.findViewById(R.id.active_call_time);
        operationsPanel = activity.findViewById(R.id.active_call_operations);
        speakerButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_speaker);
        micButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_mic);
        holdButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_hold);
        chatButton = (ImageButton) activity.findViewById(R.id.active_call_chat);
        attachmentButton = (ImageButton) activity.findViewById(R.id.active_call_attachment);
        videoButton = (ImageButton) activity.findViewById(R.id.active_call_enable_video);
        moreButton = (ImageButton) activity.findViewById(R.id.active_call_more);
        bottomPanel = activity.findViewById(R.id.active_call_bottom_panel);
        videoContent = (VideoContent) activity.findViewById(R.id.active_call_video_content);
        videoContent.setTouchListener(new ActiveCallHideTimerListener(this));
        background = (ImageView) activity.findViewById(R.id.active_call_background);
        endButton = (ImageButton) activity.findViewById(R.id.active_call_end);
        acceptButton = (ImageButton) activity.findViewById(R.id.active_call_accept);
        // The accept buttons and the lock-screen widget start invisible; updateVisibleViews later
        // decides which of them stay hidden.
        acceptButton.setVisibility(View.INVISIBLE);
        acceptVideoButton = (ImageButton) activity.findViewById(R.id.active_call_accept_video);
        acceptVideoButton.setVisibility(View.INVISIBLE);
        screenLockOperations = (IncomingCallOperations) activity
            .findViewById(R.id.active_call_screenlock_incoming_call_operations);
        screenLockOperations.setVisibility(View.INVISIBLE);
        dialpad = (Dialpad) activity.findViewById(R.id.calling_dialpad);
        dialpad.showHideButton();
        dialpad.enableDigitsOnly();
        dialpad.setListener(handlerListener);
        dialpad.clearNumber();
      }
      // Binding runs before the visibility pass because it forces the end button visible, and
      // updateVisibleViews must be able to hide it again for an unanswered incoming call.
      updateActiveCallViews();
      updateVisibleViews(true);
    }
  }

  /**
   * Recomputes visibility in layers. All controls and the background are shown first. An
   * established video call then hides the controls and turns the speaker on. An unanswered
   * incoming call narrows the screen to the answer widget. With onShow true and no video, entry
   * animations play as well.
   */
  private void updateVisibleViews(boolean onShow) {
    LogFacade.verbose("ContentViewActiveCall updateVisibleViews onShow:" + onShow);
    // Cancels any pending hide message, so a timeout queued by the video touch listener cannot
    // hide the controls just made visible.
    handler.removeMessages(1);
    setViewsVisible(true);
    setBackgroundVisible(true);
    boolean videoCall = isVideoCallActive();
    videoContent.setVisibility(videoCall ? View.VISIBLE : View.GONE);
    if (videoCall) {
      setViewsVisible(false);
    }

    // Video calls switch to speaker when it is off, and the icon is redrawn to match.
    if (videoCall && !callControl.isSpeakerOn()) {
      callControl.setSpeakerOn(true);
      updateSpeakerButton();
    }
    SipCall call = getActiveCall();
    if (call != null) {

      /*
       * For an incoming call that is not yet established hide the other UI elements
       * and display only answer/reject buttons
       */

      if (call.isIncoming() && !call.isEstablished() && !call.isEnded()) {
        bottomPanel.setVisibility(View.GONE);
        operationsPanel.setVisibility(View.GONE);
        endButton.setVisibility(View.GONE);
        screenLockOperations.setVisibility(View.VISIBLE);
      } else {
        acceptButton.setVisibility(View.GONE);
        acceptVideoButton.setVisibility(View.GONE);
        screenLockOperations.setVisibility(View.GONE);
      }
    }

    if (onShow && !videoCall) {
      Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
      topCallsList.startAnimation(fadeIn);

      Animation fade = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
      background.startAnimation(fade);

      if (videoContent.getVisibility() == View.VISIBLE) {
        videoContent.startAnimation(fade);
      }

      // One animation instance is shared by the avatar container, info panel and operations panel,
      // so they slide in together.
      Animation picIn = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
      avatarContainer.startAnimation(picIn);
      infoPanel.startAnimation(picIn);
      operationsPanel.startAnimation(picIn);
    }
  }

  /**
   * True only for an established call with active video; a null or unanswered call counts as no
   * video.
   */
  private boolean isVideoCallActive() {
    SipCall call = getActiveCall();
    return call != null && call.isEstablished() && call.isVideoActive();
  }

  /**
   * Speaker on selects the speaker_off drawable and speaker off selects the plain one. It is
   * called after each toggle and on every refresh.
   */
  final void updateSpeakerButton() {
    boolean speaker = callControl.isSpeakerOn();
    int imageResId = speaker ? R.drawable.button_calling_toggle_speaker_off
        : R.drawable.button_calling_toggle_speaker;
    speakerButton.setImageResource(imageResId);
  }

  /**
   * Unmuted selects the mic_off drawable and muted selects the plain one.
   */
  final void updateMicButton() {
    boolean enabled = !callControl.isMuted();
    int imageResId =
        enabled ? R.drawable.button_calling_toggle_mic_off : R.drawable.button_calling_toggle_mic;
    micButton.setImageResource(imageResId);
  }

  @Override
  public final void hide() {
    // Only acts when visible. It hides the controls and background and closes the child activities
    // started for the call.
    if (isVisible()) {
      LogFacade.debug("ContentViewActiveCall onHide");
      super.hide();
      setViewsVisible(false);
      setBackgroundVisible(false);
      finishActivities();
    }
  }

  @Override
  public final void release() {
    // Release tears down the avatar loader and the child activities before running the base class
    // hook.
    avatarLoader.destroy();
    finishActivities();
    super.release();
  }

  /**
   * Activity.finishActivity closes an activity this one started for result with the given request
   * code. Code 99999 is the one whose OK result triggers a transfer in onActivityResult.
   */
  private void finishActivities() {
    activity.finishActivity(99998);
    activity.finishActivity(99999);
  }

  /**
   * Switches the main call controls between VISIBLE and GONE. Video calls use it to clear the
   * screen, and the touch listener uses it to bring the controls back.
   */
  final void setViewsVisible(boolean visible) {
    if (inflated) {
      LogFacade.verbose("ContentViewActiveCall setViewsVisible: " + visible);
      int vis = visible ? View.VISIBLE : View.GONE;
      topCallsList.setVisibility(vis);
      avatarView.setVisibility(vis);
      avatarContainer.setVisibility(vis);
      infoPanel.setVisibility(vis);
      operationsPanel.setVisibility(vis);
      endButton.setVisibility(vis);
      bottomPanel.setVisibility(vis);
    }
  }

  /**
   * Hiding uses INVISIBLE rather than GONE, so the background keeps its layout space.
   */
  private void setBackgroundVisible(boolean visible) {
    if (inflated) {
      LogFacade.verbose("ContentViewActiveCall setBackgroundVisible: " + visible);
      background.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public final void update(SipCall[] calls, SipCall active) {
    // Compared before activeCall2 is replaced; the result decides below whether child activities
    // and the popup are closed.
    boolean sameCall = (activeCall2 != null && activeCall2.equals(active));
    activeCall2 = active;
    super.update(calls, active);
    // While hidden only the stored calls change; the widgets catch up when show runs
    // updateActiveCallViews.
    if (isVisible()) {
      LogFacade.debug(String.format("ContentViewActiveCall onCallsUpdated \ncalls:%s \nactive:%s",
          Arrays.toString(calls), active));
      updateActiveCallViews();
      // An open options popup is refreshed even when the active call is unchanged, so its entries
      // follow the new call state.
      if (morePopup != null) {
        morePopup.refresh();
      }
      // When the active call switches, the screens started with codes 99998 and 99999 and the
      // popup are closed. Otherwise a transfer result meant for the old call would be applied to
      // the new getActiveCall().
      if (!sameCall) {
        finishActivities();
        if (morePopup != null)
          morePopup.close();
      }
      // onShow false recomputes visibility without replaying the entry animations.
      updateVisibleViews(false);
    }
  }

  /**
   * Pushes the active call into the adapter and every widget; with no active call nothing is
   * touched.
   */
  private void updateActiveCallViews() {
    SipCall call = getActiveCall();
    if (call != null) {
      adapter.setCalls(getCalls(), call);
      adapter.notifyDataSetChanged();
      SipCall videoCallIfPossible = isVideoCallActive() ? call : null;
      // The video widget gets the call only while video is active, and null otherwise.
      videoContent.setSipCall(videoCallIfPossible);

      if (inflated) {

        // Listeners are rebuilt on every refresh because the end, accept and widget handlers
        // capture the current call; the others read the active call at click time.
        endButton.setOnClickListener(new ActiveCallEndListener(this, call));
        acceptButton.setOnClickListener(new ActiveCallAcceptAudioListener(this, call));
        acceptVideoButton.setOnClickListener(new ActiveCallAcceptVideoListener(this, call));
        screenLockOperations.setListener(new ActiveCallOperationsListener(this, call));

        boolean isVideoCall = call.isVideoCall();
        LogFacade.verbose("ContentViewActiveCall isVideoCall: " + isVideoCall);
        // The lock-screen widget offers answer-with-video only for a video call.
        screenLockOperations.setAnswerVideoVisible(isVideoCall);
        screenLockOperations.show();
        screenLockOperations.startArrows(isVideoCall);

        // Set up Buttons
        speakerButton.setOnClickListener(new ActiveCallSpeakerToggleListener(this));
        micButton.setOnClickListener(new ActiveCallMicToggleListener(this));
        holdButton.setOnClickListener(new ActiveCallHoldListener(this));
        chatButton.setOnClickListener(new MessageClickListener(this));
        attachmentButton.setOnClickListener(new ActiveCallAttachmentListener(this));
        videoButton.setOnClickListener(new ActiveCallEnableVideoListener(this));
        moreButton.setOnClickListener(new ActiveCallMoreListener(this));
      }

      // Display Call Info
      if (call.isConference()) {
        uriText.setText(R.string.call_state_conference);
      } else {
        String name = call.getUri().getDisplayName();
        // A non-null display name goes through the application's contact lookup; a null name skips
        // the lookup and is set as it is.
        String lookupDisplayName = name != null ? VippieApplication.lookupContactName(name) : name;
        uriText.setText(lookupDisplayName);
      }

      // Display Avatar
      LogFacade.verbose("ContentViewActiveCall updating avatar for call: " + call);
      if (call != null) {
        if (call.isConference()) {
          avatarView.setImageResource(R.drawable.calling_conference_image);
        } else {
          try {

            // Load the image
            String userId = call.getUri().getDisplayName();
            // The avatar is requested by display name with an ActiveCallAvatarListener for that
            // user; any exception is logged as a warning.
            avatarLoader.loadAvatar(userId, new ActiveCallAvatarListener(this, userId),
                avatarView, activity, handler);
          } catch (Exception ex) {
            LogFacade.warn("ContentViewActiveCall error loading avatar: " + ex);
          }
        }
      }

      // Manage timer

      Chronometer chronometer = callTimer;
      boolean startChrono = call.isEstablished();
      if (startChrono) {
        long current = Calendar.getInstance().getTimeInMillis();
        // Converts the wall-clock start time into the elapsedRealtime timebase that Chronometer
        // counts from. Example: start 1,000,000, wall now 1,060,000 and elapsedRealtime 500,000
        // give a base of 1,000,000 - 560,000 = 440,000, so the chronometer shows 500,000 - 440,000
        // = 60 seconds.
        long timeElapsed =
            call.getStartTime() - (current - SystemClock.elapsedRealtime());
        // Stop, set the base, then start, so the display is re-based on each refresh and does not
        // keep an old base.
        chronometer.stop();
        chronometer.setBase(timeElapsed);
        chronometer.start();
        chronometer.setVisibility(View.VISIBLE);
      } else {
        chronometer.stop();
        chronometer.setVisibility(View.GONE);
      }

      // Dynamic icons
      updateSpeakerButton();
      updateMicButton();
      // On hold selects the hold_off drawable; otherwise the plain hold drawable is used.
      int holdImgId = getActiveCall().isOnHold() ? R.drawable.button_calling_toggle_hold_off
          : R.drawable.button_calling_toggle_hold;
      holdButton.setImageResource(holdImgId);

      // Messages button is hidden for conference calls
      boolean isMessagingVisible = !call.isConference() && call.isEstablished();
      chatButton.setVisibility(isMessagingVisible ? View.VISIBLE : View.INVISIBLE);

      // Attachment button is hidden for conference calls
      boolean isAttachmentVisible = !call.isConference() && call.isEstablished();
      attachmentButton.setVisibility(isAttachmentVisible ? View.VISIBLE : View.INVISIBLE);

      // Video button is hidden until call is established
      boolean isVideoButtonVisible = call.isEstablished();
      // Video is allowed for non-conference calls whose URI user does not start with "int".
      // Otherwise the button stays visible once the call is established but is disabled.
      boolean isVideoSupported =
          !call.isConference() && (call != null ? !call.getUri().getUser().startsWith("int") : true);

      // The button background offers stop while video is active and start otherwise.
      if (call.isVideoActive()) {
        videoButton.setBackgroundResource(R.drawable.button_calling_stop_video);
      } else {
        videoButton.setBackgroundResource(R.drawable.button_calling_start_video);
      }

      videoButton.setVisibility(isVideoButtonVisible ? View.VISIBLE : View.INVISIBLE);
      videoButton.setEnabled(isVideoSupported);

      // More button is shown just when talking
      boolean isMoreVisible = call.isEstablished();
      moreButton.setVisibility(isMoreVisible ? View.VISIBLE : View.INVISIBLE);
      // The end button is forced visible here; updateVisibleViews runs afterwards and hides it for
      // an unanswered incoming call.
      endButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogFacade.debug("ContentViewActiveCall onActivityResult:" + data);
    // Only OK results act. For code 99999 the intent carries a SipUri under "uri", and the current
    // active call is transferred to it. A missing uri does nothing, and errors are logged.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 99999:
          try {
            SipUri sipUri = data.getParcelableExtra("uri");
            LogFacade.debug("ContentViewActiveCall transferring call to uri: " + sipUri);
            if (sipUri != null) {
              callManager.transfer(getActiveCall(), sipUri);
            }
          } catch (Exception ex) {
            LogFacade.error("ContentViewActiveCall error transferring call" + ex);
          }
          break;
      }
    }
  }

  /**
   * Needs show to have run, because dialpad is assigned during inflation.
   */
  final boolean isDialpadVisible() {
    return dialpad.getVisibility() == View.VISIBLE;
  }

  /**
   * Shows the dialpad if it is hidden, hides it otherwise
   */
  final void toggleDialpad(boolean animate) {
    // Hiding silences key sounds and vibration and starts the animation before setting GONE.
    // Showing sets VISIBLE first so the animation plays on a visible view, then restores sound and
    // vibration from the settings.
    if (isDialpadVisible()) {
      dialpad.setSoundEnabled(false);
      dialpad.setVibrationEnabled(false);
      if (animate) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialpad_animation);
        dialpad.startAnimation(animation);
      }
      dialpad.setVisibility(View.GONE);
    } else {
      dialpad.setVisibility(View.VISIBLE);
      if (animate) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialpad_animation2);
        dialpad.startAnimation(animation);
      }
      Settings settings = VippieApplication.getSettings();
      dialpad.setSoundEnabled(settings.isDialpadSoundEnabled());
      dialpad.setVibrationEnabled(settings.isDialpadVibrationEnabled());
    }
  }

  /**
   * Asks the video widget to refresh; videoContent exists only after the stub is inflated.
   */
  final void refreshVideoContent() {
    videoContent.refresh();
  }

  public final void setDialpadActive(boolean dialpadActive) {
    this.dialpadActive = dialpadActive;
  }
}
