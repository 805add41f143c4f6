package com.dalromex.vision.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.messages.EmoticonImageGetter;
import com.dalromex.vision.messages.GroupedMessageList;
import com.dalromex.vision.messages.MessageHtmlFormatter;
import com.dalromex.vision.messages.SingleTildeDetector;
import com.dalromex.vision.messages.TildeEscaper;
import com.dalromex.vision.sip.SipContactStore;
import com.dalromex.vision.sip.SipServersManager;
import com.dalromex.vision.util.BitmapCallback;
import com.dalromex.vision.util.DateUtils;
import com.jalvatra.contact.Contact;
import com.jalvatra.messages.Conversation;
import com.jalvatra.sip.SipPresenceService;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 * Adapter responsible for threads tab. Threads are stored as
 * {@link Conversation} objects in a {@link GroupedMessageList} instance,
 * grouped into vectors.
 */
public final class MessageThreadsAdapter extends BaseAdapter {

	/** Threads data list */
	private GroupedMessageList threads;

	/** Application context that created this adapter */
	private Context context;

	/** Layout inflater instance */
	private LayoutInflater inflater;

	/** Callback for avatar fetching procedure */
	private BitmapCallback bitmapCallback;

	/** Image getter callback for HTML-like formatting */
	private Html.ImageGetter imageGetter;

	/**
	 * Instantiate new MessageThreadsAdapter instance.
	 * 
	 * @param ctx
	 *            context that instantiated this adapter.
	 */
	public MessageThreadsAdapter(Context ctx) {
		// The list is replaced with null by release(); the count and item getters guard for that,
		// other methods do not.
		this.threads = new GroupedMessageList();
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.imageGetter = new EmoticonImageGetter(ctx);
	}

	/**
	 * Get number of elements in threads collection.
	 */
	public int getCount() {
		return (threads != null) ? threads.getCount() : 0;
	}

	/**
	 * Get {@link Conversation} object at the specified list position.
	 */
	public Object getItem(int position) {
		return (threads != null) ? threads.getItem(position) : null;
	}

	/**
	 * Get item id, which is the list position.
	 */
	public long getItemId(int position) {
		// Ids equal positions, so they change whenever groups are inserted or cleared.
		return position;
	}

	/**
	 * Return view component for display threads list item.
	 * 
	 * @param position
	 *            position of messages in threads list.
	 * @param reuse
	 *            view that can be reused by the adapter.
	 * @param parent
	 *            view parent.
	 */
	public View getView(final int position, View reuse, ViewGroup parent) {
		// Rows are reused through the holder tag, so every view field is set on each call to avoid
		// stale content from a previous thread.
		Conversation current = (Conversation) getItem(position);
		ThreadViewHolder holder;

		if (reuse == null) {
			reuse = inflater
					.inflate(R.layout.messages_threads_list_row, null);

			holder = new ThreadViewHolder();
			holder.avatarView = (ImageView) reuse
					.findViewById(R.id.messages_threads_list_row_icon);
			holder.statusIcon = (ImageView) reuse
					.findViewById(R.id.contacts_row_status_icon);
			holder.addressView = (TextView) reuse
					.findViewById(R.id.messages_threads_list_row_address);
			holder.thumbnailView = (TextView) reuse
					.findViewById(R.id.messages_threads_list_row_thumbnail);
			holder.dateView = (TextView) reuse
					.findViewById(R.id.messages_threads_list_row_date);

			reuse.setTag(holder);
		} else {
			holder = (ThreadViewHolder) reuse.getTag();
		}

		// avatar view
		switch (current.getKind()) {
		// Only kind 0 looks up an avatar; other kinds show the default icon.
		case 0: {
			ImageView iconView = holder.avatarView;
			if (bitmapCallback != null) {
				Contact contact;
				Object tag = current.getTag();
				if (tag instanceof Contact) {
					contact = (Contact) tag;
				} else {
					// Without a contact tag, the title is looked up in the contact cache.
					contact = VippieApplication
							.getContactCache()
							.findContactByName(current.getTitle(), true);
				}
				if (contact != null) {
					Bitmap avatar;
					String fingerPrint = VippieApplication.getSipManager()
							.getContactStore()
							.getFingerprint(contact.getEntries());
					// check if we have avatar cached
					if (fingerPrint != null
							&& !"null".equals(VippieApplication
									.getSipManager().getAvatarManager()
									.getThumbnailFilename(fingerPrint))) {
						// A cached thumbnail on disk is tried first; the avatar state string
						// "null" means nothing is cached.
						String avatarFile = "/sdcard/Vippie/avatars/" + fingerPrint + "_thumbnail.jpg";
						try {

							BufferedInputStream avatarStream = new BufferedInputStream(
									new FileInputStream(avatarFile));
							try {
								avatar = BitmapFactory.decodeStream(avatarStream);
							} finally {
								try {
									avatarStream.close();
								} catch (IOException e) {
									LogFacade.error("MessagesThreadsListAdapter: "
											+ "error closing file: " + avatarFile, e);
								}
							}

							if (avatar != null) {
								iconView.setImageBitmap(avatar);
								// Leaves the switch early so the default icon below is not applied
								// over the loaded avatar.
								break;
							}
						} catch (FileNotFoundException e) {
							LogFacade.error(
									"MessagesThreadsListAdapter: "
											+ "error reading file from path: " + avatarFile, e);
						}
					}
					// fallback to scenario wit only contact object
					avatar = VippieApplication.getContactCache().getContactImage(contact,
							bitmapCallback);
					// The cache may return null and deliver later through the callback; the
					// default icon is shown meanwhile.
					if (avatar != null) {
						iconView.setImageBitmap(avatar);
						break;
					}
				}
			}
			// Reached when there is no callback, no contact or no avatar.
			iconView.setImageResource(R.drawable.ic_list_contact);
			break;
		}
		default:
			holder.avatarView.setImageResource(R.drawable.ic_list_contact);
			break;
		}

		// status icon view
		boolean showStatusIcon;
		ImageView statusView = holder.statusIcon;
		SipPresenceService presenceService = VippieApplication.getSipManager().getPresenceService();
		SipContactStore contactStore = VippieApplication.getSipManager().getContactStore();
		String sipName = current.getTitle();
		showStatusIcon = false;
		if (sipName != null) {
			// The title is mapped to a SIP address before building the URI; the icon is hidden
			// when there is no title or no URI.
			sipName = contactStore.getSipAddress(sipName);
			SipUri sipUri = SipUri.create(sipName,
					SipServersManager.resolveServer(sipName), "", "");
			if (sipUri != null) {
				PresenceStatus presenceStatus = presenceService.getPresenceStatus(sipUri);
				// Update UI
				LogFacade.debug("Messages threads list entry: sipuri: " + sipUri.toString() 
						+ "presence status: " + presenceStatus.getDescription());
				statusView.setImageResource(presenceStatus.getIconResource());
				showStatusIcon = true;
			}
		}
		statusView.setVisibility((showStatusIcon) ? View.VISIBLE : View.GONE);

		// address view
		String userName;
		switch (current.getKind()) {
		case 0:
			Object tag = current.getTag();
			if (tag instanceof Contact) {
				LogFacade.debug("Messages list adapter, mContact: " + current.getTitle());
				userName = VippieApplication.resolveDisplayName((Contact) tag, current.getTitle());
			} else {
				userName = current.getTitle();
			}
			// The account's own user name is shown as the localized "me" label.
			if (userName.equals(VippieApplication.getSettings().getCallerId()))
				userName = context.getString(R.string.messages_me);
			break;
		case 1:
			userName = current.getTitle();
			break;
		default:
			userName = current.getTitle();
			if (userName.equals(VippieApplication.getSettings().getCallerId())) {
				userName = context.getString(R.string.messages_me);
			}
			break;
		}
		// Example: title "alice" with 3 messages shows "alice (3)".
		holder.addressView.setText(userName + " (" + current.getMessageCount() + ")");

		// using bold font for unread messages
		Typeface tface = holder.addressView.getTypeface();
		if (current.hasUnread()) {
			// Reset explicitly both ways because reused rows may carry bold from an unread thread.
			holder.addressView.setTypeface(tface, Typeface.BOLD);
		} else {
			holder.addressView.setTypeface(tface, Typeface.NORMAL);
		}

		// thumbnail view with last message preview
		if (current.getLastMessage().getIndex() != -1) {
			// text for attachments
			switch (current.getLastMessage().getIndex()) {
			// Index values 0, 1 and 2 map to image, video and audio; any other non -1 index leaves
			// the previous row text.
			case 0:
				holder.thumbnailView.setText(context.getString(R.string.image_attachment));
				break;
			case 1:
				holder.thumbnailView.setText(context.getString(R.string.video_attachment));
				break;
			case 2:
				holder.thumbnailView.setText(context.getString(R.string.audio_attachment));
				break;
			}
		} else {
			// text content for threads view should be small
			String contentPreview = null;
			String content = current.getLastMessage().getBody();
			if (content != null) {
				if (SingleTildeDetector.containsSingleTilde(content)) {
					// content with a single '~' is not supported
					contentPreview = context
							.getString(R.string.messages_unsupported_operation);
				} else {
					// Show maximum of 32 chars
					if (content.length() > 32) {
						// Example: a 40 character body shows its first 32 characters followed by
						// "...".
						content = content.substring(0, 32) + "...";
					}
					contentPreview = content;
				}
			}
			// A null body gives a null preview passed through the unescaper and formatter.
			holder.thumbnailView.setText(Html
					.fromHtml(MessageHtmlFormatter
							.formatMessage(TildeEscaper
									.unescape(contentPreview)),
									imageGetter, null));
		}

		// The date view may be absent from the layout, so it is checked before use.
		if (holder.dateView != null) {
			String dateString = DateUtils.formatDate(current.getLastMessage().getDate());
			if (dateString != null) {
				holder.dateView.setText(dateString);
				holder.dateView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the row's space so other fields do not shift.
				holder.dateView.setVisibility(View.INVISIBLE);
			}
		}
		return reuse;
	}

	/**
	 * Inserts threads vector into collection and schedules adapter
	 * notification.
	 * 
	 * @param channelId
	 *            channel id
	 * @param group
	 *            incoming thread vector.
	 */
	public void insertThreads(int channelId, Vector group) {
		// Replaces the group for this channel and refreshes the list at once.
		threads.setGroup(channelId, group);
		notifyDataSetChanged();
	}

	/**
	 * Return number of message threads knows to this adapter.
	 * 
	 * @return number of threads.
	 */
	public int getThreadCount() {
		return threads.getCount();
	}

	/**
	 * Clears all threads group collected by this adapter.
	 */
	public void clearThreads() {
		// Does not notify the list; callers must refresh it.
		threads.clearGroups();
	}

	/**
	 * Set callback for threads avatar async fetch request.
	 * 
	 * @param callback
	 *            callback to associated list view.
	 */
	public void setBitmapCallback(BitmapCallback callback) {
		this.bitmapCallback = callback;
	}

	/**
	 * Release inner adapter members (threads, context, inflater and callback).
	 */
	public void release() {
		// After this, inserting, counting threads or clearing will throw on the null list.
		threads = null;
		context = null;
		inflater = null;
		bitmapCallback = null;
	}
}
