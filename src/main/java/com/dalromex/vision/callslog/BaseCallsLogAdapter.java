/*
 * Turns an array of call history entries into list rows. getView fills a recycled row holder with
 * the name, call-type icon, avatar, presence icon and time. setResult and setCalls swap in a new
 * array and its total duration, then tell the list to redraw. The array stays null until first
 * set, and getCount reports zero rows meanwhile. Subclasses reuse the inflater, the array,
 * getCallIcon and formatCallDate with their own row layouts.
 */
package com.dalromex.vision.callslog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipServersManager;
import com.dalromex.vision.util.BitmapCallback;
import com.dalromex.vision.util.DateUtils;
import com.dalromex.vision.util.StringUtils2;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactProvider;
import com.jalvatra.history.HistoryEntry;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipPresenceService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.Date;

public abstract class BaseCallsLogAdapter extends BaseAdapter {

	protected final LayoutInflater inflater;

	/**
	 * Replaced as a whole by setCalls. getItem, getItemId and getView expect it non-null and a
	 * position below its length.
	 */
	protected HistoryEntry[] calls;
	private final boolean showNumbers;
	private final boolean showDuration;
	/**
	 * Sum of call durations from the last CallsLogResult. It is set only through setResult;
	 * setCalls alone leaves it as it was.
	 */
	private long totalDuration;
	private final Context context;
	/**
	 * Passed to the contact cache when loading an avatar. Its onBitmapLoaded ignores the bitmap,
	 * so a row is not redrawn when an image arrives later.
	 */
	BitmapCallback avatarCallback = new EmptyAvatarCallback(this);

	public BaseCallsLogAdapter(Context context, boolean showNumbers, boolean showDuration) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.showNumbers = showNumbers;
		this.showDuration = showDuration;
	}

	@Override
	public int getCount() {
		return calls != null ? calls.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return calls[position];
	}

	@Override
	public long getItemId(int position) {
		return calls[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryEntry call = calls[position];
		CallRowViewHolder holder;

		// Views are inflated and looked up only for a new row. A recycled row already carries its
		// holder in its tag, so no findViewById calls are repeated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.callslog_list_row, null);
			holder = new CallRowViewHolder(this);
			holder.callIcon = (ImageView) convertView.findViewById(R.id.calllog_row_icon);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.calls_log_row_avatar);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.calls_log_row_status_icon); 
			holder.nameView = (TextView) convertView.findViewById(R.id.calllog_row_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.calllog_row_number);
			holder.dayView = (TextView) convertView.findViewById(R.id.calllog_row_date_day);
			holder.timeView = (TextView) convertView.findViewById(R.id.calllog_row_date_time);
			convertView.setTag(holder);
		} else {
			holder = (CallRowViewHolder) convertView.getTag();
		}
		// The entry's number is the starting name text. It is replaced by the contact's resolved
		// display name unless it equals the voicemail label.
		String name = call.getNumber();
		
		if (name.equals(context.getText(R.string.call_voicemail_displayname)))
		{
			// For voicemail the number line is hidden but keeps its space, and the name stays the
			// raw label.
			holder.numberView.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.numberView.setVisibility(View.VISIBLE);
			Contact contact = VippieApplication.getContactCache().findContactByName(name, true);
			// The default contact name string is passed to resolveDisplayName as the fallback.
			name = VippieApplication.resolveDisplayName(contact, context.getString(R.string.contact_name_default));
	
			// With showDuration the line under the name shows the formatted call length instead of
			// the number.
			if (showDuration) {
				holder.numberView.setText(DateUtils.formatDuration(call.getDuration()));
			} else {
				holder.numberView.setText(call.getNumber());
			}
		}
		if (call.getNumber() != null) {
			ImageView avatarView = holder.avatarView;
			String sipAddress = VippieApplication.getSipManager().getContactStore().getSipAddress(call.getNumber());		
			// The thumbnail file named after the SIP address is tried only when the avatar
			// manager's filename is not the literal text "null". A missing or undecodable file
			// also falls back to loadAvatar.
			if (!"null".equals(VippieApplication.getSipManager().getAvatarManager().getThumbnailFilename(sipAddress))) {
				Bitmap bm = BitmapFactory.decodeFile("/sdcard/Vippie/avatars/" + sipAddress + "_thumbnail.jpg");
				if (bm != null) {
					avatarView.setImageBitmap(bm);
				} else {
					loadAvatar(avatarView, call.getNumber());
				}	
			} else {
				loadAvatar(avatarView, call.getNumber());
			}
			ImageView statusIcon = holder.statusIcon;
			SipPresenceService sipPS = VippieApplication.getSipManager().getPresenceService();
			boolean presenceSet = setPresence(call.getNumber(), statusIcon, sipPS);
			// GONE rather than INVISIBLE, so a row without presence takes no space for the icon.
			statusIcon.setVisibility(presenceSet ? View.VISIBLE : View.GONE);
			
		}
		// CallsLogFetchTask raises the access count once per merged call. Three consecutive calls
		// from "Home" therefore show as "Home (3)".
		int count = call.getAccessCount();
		if (count > 1) {
			name += " (" + count + ")";
		}
		holder.nameView.setText(name);
		holder.callIcon.setImageResource(getCallIcon(call));

		// A null formatted date hides the time view but keeps its space.
		if (holder.timeView != null) {
			String str = DateUtils.formatDateTime(call.getDate());
			if (str != null) {
				holder.timeView.setText(str);
				holder.timeView.setVisibility(View.VISIBLE);
			} else {
				holder.timeView.setVisibility(View.INVISIBLE);
			}
		}

		if (holder.dayView != null) {
			// The day label is not shown in this list.
			holder.dayView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	// shows the presence icon of the contact, returns false when there is none
	private boolean setPresence(String login, ImageView statusIcon, SipPresenceService sipPS) {
		boolean ok = false;
		if (login != null) {
			String sipAddress = VippieApplication.getSipManager().getContactStore().getSipAddress(login);
			if (!StringUtils2.isEmpty(sipAddress)) {
				// The icon is set and true returned only when the stored SIP address is non-empty
				// and a URI can be built from it and its resolved server.
				SipUri sipUri = SipUri.create(sipAddress, SipServersManager.resolveServer(sipAddress), "", "");
				if (sipUri != null) {
					PresenceStatus presenceStatus = sipPS.getStatus(sipUri);
					LogFacade.debug("Calls log list adapter entry: sipuri: " + sipUri.toString() + "presence status: " + presenceStatus.getDescription());
					statusIcon.setImageResource(presenceStatus.getIconResource());
					ok = true;
				}
			}
		}
		return ok;
	}

	/**
	 * Looks up the contact by the call's number and asks the cache for its image. When no bitmap
	 * is returned now, the generic contact drawable is shown. A null login passes a null contact
	 * to the cache.
	 */
	private void loadAvatar(ImageView avatarView, String login) {
		ContactProvider provider = VippieApplication.getContactCache();
		Contact contact = null;
		if (login != null) {
			contact = provider.findContactByName(login, true);
		}
		Bitmap bitmap = VippieApplication.getContactCache().getContactImage(contact, avatarCallback);
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		} else {
			avatarView.setImageResource(R.drawable.ic_list_contact);
		}
	}

	/**
	 * The array is stored as given, and the attached list redraws from it.
	 */
	public final void setCalls(HistoryEntry[] calls) {
		this.calls = calls;
		notifyDataSetChanged();
	}

	/**
	 * The total is stored before setCalls notifies observers, so any observer reading
	 * getTotalDuration during the redraw sees the new value.
	 */
	public final void setResult(CallsLogResult result) {
		this.totalDuration = result.getTotalDuration();
		setCalls(result.getCalls());
	}

	public final HistoryEntry getCall(int position) {
		return calls != null ? calls[position] : null;
	}

	/**
	 * Maps stored types 0 to 3 to the incoming, outgoing, missed and failed-outgoing drawables.
	 * Any other type yields 0.
	 */
	protected static int getCallIcon(HistoryEntry call) {
		int result = 0;
		switch (call.getType()) {
		case 0: // incoming
			result = R.drawable.ic_list_incoming_call;
			break;
		case 1: // outgoing
			result = R.drawable.ic_list_outgoing_call;
			break;
		case 2: // missed
			result = R.drawable.ic_list_incoming_missed;
			break;
		case 3: // outgoing, failed
			result = R.drawable.ic_list_outgoing_failed;
			break;
		}
		return result;

	}

	/**
	 * Day label from DateUtils, using this adapter's context.
	 */
	protected final String formatCallDate(HistoryEntry call) {
		Date callDate = call.getDate();
		return DateUtils.formatDay(context, callDate);
	}

	public final long getTotalDuration() {
		return totalDuration;
	}

}
