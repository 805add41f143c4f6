/*
 * Adapts an array of SIP calls to rows of the in-call list, showing a name, a state text and an
 * avatar for each. The owner calls setCalls and then notifyDataSetChanged, and getView redraws
 * each row from that array. The row of the call equal to the active call is marked selected.
 * Avatars start as a placeholder, and the loader is then asked for a real image by display name.
 */
package com.dalromex.vision.dialer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ImageLoader;
import com.jalvatra.sip.CallControl;
import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;

/**
 * The calls of the in-call screen's top list: name, state and avatar of each call, the active one
 * marked as selected. setCalls is followed by notifyDataSetChanged.
 */
final class ActiveCallAdapter extends BaseAdapter {
  private final LayoutInflater inflater;
  private final ImageLoader avatarLoader;
  private final Activity activity;
  private final Handler handler;
  /**
   * Starts empty, so getCount is 0 until setCalls is called.
   */
  private SipCall[] calls = new SipCall[0];
  private SipCall active;

  ActiveCallAdapter(Context context, CallManager callManager, CallControl callControl,
      ImageLoader avatarLoader, Activity activity, Handler handler) {
    this.inflater = LayoutInflater.from(context);
    this.avatarLoader = avatarLoader;
    this.activity = activity;
    this.handler = handler;
  }

  /**
   * Only replaces the data; the list redraws only after the caller notifies it.
   */
  final void setCalls(SipCall[] calls, SipCall active) {
    this.calls = calls;
    this.active = active;
  }

  @Override
  public final int getCount() {
    return calls.length;
  }

  @Override
  public final Object getItem(int position) {
    return calls[position];
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Recycled rows are rebound fully below, including the avatar and the selection, so no state
    // is kept from the previous call.
    View row = convertView != null ? convertView
        : inflater.inflate(R.layout.new_calling_calls_list_entry, parent, false);
    SipCall call = calls[position];
    // The display name may be null, and then the URI's user part is shown instead.
    String name = call.getUri().getDisplayName();
    ((TextView) row.findViewById(R.id.call_uri)).setText(
        call.isConference() ? activity.getString(R.string.call_state_conference)
            : VippieApplication.lookupContactName(name != null ? name : call.getUri().getUser()));
    ((TextView) row.findViewById(R.id.call_status)).setText(getStateText(call));
    ImageView avatar = (ImageView) row.findViewById(R.id.call_avatar);
    // The placeholder is set first so that a reused row does not keep the previous call's avatar
    // while the new one loads.
    avatar.setImageResource(call.isConference() ? R.drawable.calling_conference_image
        : R.drawable.calling_unknown_image);
    // Only a single call with a display name asks the loader for an avatar.
    if (!call.isConference() && name != null) {
      avatarLoader.loadAvatar(name, null, avatar, activity, handler);
    }
    // When no call is active, no row is selected.
    row.setSelected(call.equals(active));
    return row;
  }

  private static int getStateText(SipCall call) {
    switch (call.getState()) {
      case SipCall.STATE_INCOMING:
        return R.string.call_state_incoming;
      case SipCall.STATE_RINGING:
        return R.string.call_state_ringing;
      case SipCall.STATE_ACTIVE:
        // An active call is reported as held locally first, then as held remotely, then as active.
        return call.isOnHold() ? R.string.call_state_hold
            : call.isRemoteOnHold() ? R.string.call_state_remote_hold : R.string.call_state_active;
      case SipCall.STATE_ENDED:
        return R.string.call_state_disconnected;
      // Any state not listed here, such as an outgoing call still being set up, shows the dialing
      // text.
      default:
        return R.string.call_state_dialing;
    }
  }
}
