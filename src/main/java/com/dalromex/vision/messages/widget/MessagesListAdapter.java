/*
 * Binds a conversation's messages to list rows, with separate layouts for incoming and outgoing
 * messages. Each row shows an avatar and either the message text, with emoticons and links, or an
 * attachment with open or download buttons and a progress bar, plus the date and the sending and
 * delivered state. Items are replaced or updated only on the main thread. refresh, the
 * AttachmentListener callback, posts a message to MessagesHandler so that notifyDataSetChanged
 * runs on the handler's looper thread.
 */
package com.dalromex.vision.messages.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.attachment.AttachmentListener;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.dalromex.vision.features.attachment.ImageViewer;
import com.dalromex.vision.messages.EmoticonImageGetter;
import com.dalromex.vision.messages.SingleTildeDetector;
import com.dalromex.vision.util.DateUtils;
import com.dalromex.vision.util.StringUtils2;
import com.dalromex.vision.widget.SendingIndicator;
import com.jalvatra.config.SipSettings;
import com.jalvatra.contact.Contact;
import com.jalvatra.messages.Message2;
import com.jalvatra.util.LogFacade;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MessagesListAdapter extends BaseAdapter implements AttachmentListener {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Holds MessageItemWrapper objects, each wrapping one Message2. It is null until setItems, and
	 * getCount and getItem treat null as an empty list.
	 */
	private List items;
	private Contact contact;
	private EmoticonImageGetter formatter;
	/**
	 * Created with the adapter, so it posts to the looper of the thread that constructs the
	 * adapter.
	 */
	private Handler handler = new MessagesHandler(this);
	/**
	 * Passed to the contact cache whenever a contact photo is requested.
	 */
	private IgnoringBitmapCallback imageCallback = new IgnoringBitmapCallback(this);
	
	public MessagesListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.formatter = new EmoticonImageGetter(context);
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Outgoing messages are type 1 and the rest 0, so the list only hands back a recycled row
	 * inflated with the matching layout; getViewTypeCount must stay 2 to match.
	 */
	@Override
	public int getItemViewType(int position) {
		Message2 message = getMessageAt(position);
		return (message != null && message.isOutgoing() != 0) ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	protected int getOutgoingLayout() {
		return R.layout.messages_outgoing_list_row;
	}
	
	protected int getIncomingLayout() {
		return R.layout.messages_incoming_list_row;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;

		// A new row picks its layout from the message direction, using the generic row layout only
		// when the message is null. The found views are cached in a RowViewHolder tag so that
		// recycled rows skip the lookups.
		if(convertView == null) {
			int layoutId = R.layout.messages_list_row;
			Message2 message = getMessageAt(position);
			if (message != null) {
				layoutId = message.isOutgoing() == 0 ? getIncomingLayout() : getOutgoingLayout();
			}
			convertView = inflater.inflate(layoutId, null);
			holder = new RowViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.messages_list_row_icon);
			holder.address = (TextView) convertView.findViewById(R.id.messages_list_row_address);
			holder.text = (TextView) convertView.findViewById(R.id.messages_list_row_text);
			holder.date = (TextView) convertView.findViewById(R.id.messages_list_row_date);
			holder.attachmentImage = (ImageView) convertView.findViewById(R.id.messages_list_row_attachment_img);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_attachment_progress_bar);
			holder.deliveredIcon = (ImageView) convertView.findViewById(R.id.messages_message_delivered);
			holder.viewButton = (ImageButton) convertView.findViewById(R.id.messages_list_row_attachment_view);
			holder.downloadButton = (ImageButton) convertView.findViewById(R.id.messages_list_row_attachment_download);
			holder.sendingIndicator = (SendingIndicator) convertView.findViewById(R.id.messages_list_row_sending);
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}
		
		MessageItemWrapper item = (MessageItemWrapper) getItem(position);
		Message2 message = item.getMessageData();
		
		// check if icon exists in DB
		if(holder.icon != null) {
			SipSettings settings = VippieApplication.getSettings();
			String avatarPath = null;
			// Incoming rows use the contact's avatar thumbnail, whose path is built from the
			// contact fingerprint when the avatar manager's filename is not the string "null".
			// Outgoing rows use the user's own avatar, named after the caller id.
			switch(message.isOutgoing()) {
				case 0:
					String contactId = VippieApplication.getSipManager().getContactStore().getFingerprint(contact.getEntries());
					String URI = VippieApplication.getSipManager().getAvatarManager().getThumbnailFilename(contactId);
					if(!"null".equals(URI)) {
						avatarPath = "/sdcard/Vippie/avatars/" + contactId + "_thumbnail.jpg";
					} 
					break;
				case 1:
					// Own avatar only when an avatar time is stored.
					if(!settings.getAvatarTime().equals("")) {
						avatarPath = "/sdcard/Vippie/avatars/" + settings.getCallerId() + "av.jpg";
					}
					break;
			}
			
			// avatarSet stays false when there is no path, when the file is missing or when the
			// bitmap cannot be decoded; each of these cases falls through to the contact photo.
			boolean avatarSet = false;
			if(avatarPath != null) {
				// The file is decoded on the UI thread for every bound row.
				try (InputStream avatarStream = new BufferedInputStream(new FileInputStream(avatarPath))) {
					Bitmap bitmap = BitmapFactory.decodeStream(avatarStream);
					if(bitmap != null) {
						holder.icon.setImageBitmap(bitmap);
						avatarSet = true;
					}
				} catch(FileNotFoundException e) {
					LogFacade.error("MessagesListAdapter: error reading file from path: " + avatarPath, e);
				} catch(IOException e) {
					LogFacade.error("MessagesListAdapter: error closing file: " + avatarPath, e);
				}
			}
			if(!avatarSet) {
				// fall back to the contact's photo
				Contact c = VippieApplication.getContactCache().findContactByName(message.getAddress(), true);
				if(c != null) {
					// When no photo bitmap comes back, the default contact drawable is shown
					// instead.
					Bitmap icon = VippieApplication.getContactCache().getContactImage(c, imageCallback);
					if(icon != null) {
						holder.icon.setImageBitmap(icon);
					} else {
						holder.icon.setImageResource(R.drawable.ic_list_contact);
					}							
				}
			}
		}

		// An index other than -1 marks an attachment: 0 image, 1 video, 2 audio, going by the
		// icons and MIME types used. setErrorState(true) runs first and shows the warning icon
		// with both buttons hidden. An index not handled below keeps that icon, and a row that
		// gets neither action keeps both buttons hidden.
		if(message.getIndex() != -1) {
			setErrorState(true, holder);
			Long attachmentId = AttachmentUtils.getAttachmentId(message.getBody());
			// The local file name is the attachment id followed by the contact number taken from
			// the body, so id 42 and number 555 give "42555".
			String fileName = attachmentId + AttachmentUtils.getContactNumber(message.getBody());
			boolean isOutgoing = message.isOutgoing() == 1 ? true : false;
			Integer attachmentProgress = VippieApplication.getSipManager().getAttachmentUtils().getProgress(attachmentId);
			boolean isInStorage;
			
			switch(message.getIndex()) {
			case 0:
				holder.attachmentImage.setImageResource(R.drawable.att_conv_image);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				String attachmentPath = null;
				// Outgoing images are decoded from the full file at a quarter of its width and
				// height (inSampleSize 4); incoming images are decoded from the stored thumbnail
				// at full size.
				if(isOutgoing) {
					options.inSampleSize = 4;
					attachmentPath = "/sdcard/Vippie/attachments/" + fileName;
				} else {
					attachmentPath = "/sdcard/Vippie/attachments/thumb_" + fileName;
				}
				// openStream returns null when the file cannot be opened, which leaves the bitmap
				// null.
				final InputStream is = openStream(null, attachmentPath);
				Bitmap attachmentBitmap = null;
				if(is != null) {
					attachmentBitmap = BitmapFactory.decodeStream(is, null, options);
					try {
						is.close();
					} catch(IOException e) {
						LogFacade.error("MessagesListAdapter: error closing file: " + attachmentPath, e);
					}
				}
				if(attachmentBitmap != null) {
					holder.attachmentImage.setImageBitmap(attachmentBitmap);
				} else {
					// no thumbnail of a received image yet: start the task for it
					if(!isOutgoing) {
						String messageAttachmentId = String.valueOf(AttachmentUtils.getAttachmentId(message.getBody()));
						String thumbSizeWidth = "50";
						String thumbSizeHeight = "50";
						String thumbFileName = "thumb_" + fileName;
						String contactNumber = AttachmentUtils.getContactNumber(message.getBody());
						// A task starts on every bind of an incoming image with no thumbnail. Its
						// string arguments are the attachment id, a 50 × 50 size, the thumb_ file
						// name and the contact number.
						AttachmentSendTask task = new AttachmentSendTask(this);
						task.execute(new String[] {messageAttachmentId, thumbSizeWidth, thumbSizeHeight, thumbFileName, contactNumber});
					}
				}
				// set open or download action
				isInStorage = false;
				File attachment = new File("/sdcard/Vippie/attachments/", fileName);
				String messageAttachmentId = String.valueOf(AttachmentUtils.getAttachmentId(message.getBody()));
				String contactNumber = AttachmentUtils.getContactNumber(message.getBody());
				// The open button is offered whenever the full file is in the attachments
				// directory. Otherwise only incoming rows get a download button, and outgoing rows
				// keep both buttons hidden.
				if(attachment.exists()) {
					isInStorage = true;
				}
				if(isInStorage) {
					setOpenAction(holder, fileName, 0);
				} else {
					if(!isOutgoing) {
						setDownloadAction(holder, fileName, 0, messageAttachmentId, contactNumber);
					}
				}
				break;
			// Video and audio follow the same open-or-download rule, but they show only a type
			// icon and no preview is decoded.
			case 1:
				holder.attachmentImage.setImageResource(R.drawable.att_conv_movie);
				isInStorage = false;
				File videoFile = new File("/sdcard/Vippie/attachments/", fileName);
				if(videoFile.exists()) {
					isInStorage = true;
				}
				String movieAttachmentId = String.valueOf(AttachmentUtils.getAttachmentId(message.getBody()));
				String movieContactNumber = AttachmentUtils.getContactNumber(message.getBody());
				if(isInStorage) {
					setOpenAction(holder, fileName, 1);
				} else {
					if(!isOutgoing) {
						setDownloadAction(holder, fileName, 1, movieAttachmentId, movieContactNumber);
					}
				}
				break;
			case 2:
				holder.attachmentImage.setImageResource(R.drawable.att_conv_music);
				isInStorage = false;
				File audioFile = new File("/sdcard/Vippie/attachments/", fileName);
				if(audioFile.exists()) {
					isInStorage = true;
				}
				String audioAttachmentId = String.valueOf(AttachmentUtils.getAttachmentId(message.getBody()));
				String audioContactNumber = AttachmentUtils.getContactNumber(message.getBody());
				if(isInStorage) {
					setOpenAction(holder, fileName, 2);
				} else {
					if(!isOutgoing) {
						setDownloadAction(holder, fileName, 2, audioAttachmentId, audioContactNumber);
					}
				}
				break;
			}
			// The boxed progress value is unboxed here. Any value other than the error-state
			// constant is shown on the progress bar; the error-state value hides the bar.
			int progress = attachmentProgress;
			if(progress != AttachmentUtils.ATTACHMENT_ERROR_STATE.intValue()) {
				holder.progressBar.setProgress(progress);
				setProgressVisible(true, holder);
			} else {
				setProgressVisible(false, holder);
			}
			holder.text.setText(message.getBody());
		} else {
			// Text rows hide all the attachment views and show the text view.
			setErrorState(false, holder);
			// A body containing a single tilde is replaced by the unsupported-operation string
			// instead of being rendered.
			if (SingleTildeDetector.containsSingleTilde(message.getBody())) {
				holder.text.setText(R.string.messages_unsupported_operation);
			} else {
				// try to replace ascii encoded emoticons with images
				holder.text.setText(Html.fromHtml(item.getDisplayText(), formatter, null));
				// messages could contain URLs
				holder.text.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		// Received messages and messages already sent show their formatted date. An outgoing
		// message that is neither sent nor still sending shows the send-error string when its type
		// is 0, and every other case shows an empty date.
		String dateString = "";
		if (holder.date != null) {
			if (message.isOutgoing() == 0 || message.isSent()) {
				Date date = message.getDate();
				dateString = DateUtils.formatDate(context, date);
			} else if (!VippieApplication.getMessagesManager().isSending(message)) {
				switch (message.getType()) {
					case 0:
						dateString = context.getResources().getString(R.string.send_error);
						break;
				}
			}
		}
		holder.date.setText(dateString);

		// The indicator animates only for outgoing messages that are still being sent; stopping it
		// in every other case keeps a recycled row from showing an old animation.
		if (message.isOutgoing() == 1 && VippieApplication.getMessagesManager().isSending(message)) {
			holder.sendingIndicator.setVisibility(View.VISIBLE);
			holder.sendingIndicator.start();
		} else {
			holder.sendingIndicator.setVisibility(View.GONE);
			holder.sendingIndicator.stop();
		}
		
		if(message.isDelivered()) {
			holder.deliveredIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the row, so the layout does not shift between
			// delivered and pending messages.
			holder.deliveredIcon.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Assumes the item at the position is a MessageItemWrapper, which is all that setItems and
	 * updateItem store.
	 */
	private Message2 getMessageAt(int position) {
		return ((MessageItemWrapper) getItem(position)).getMessageData();
	}
	
	/**
	 * State 1 shows only the view button and state 2 only the download button; any other value
	 * leaves both as they are.
	 */
	private static void setAttachmentButtonState(RowViewHolder holder, int state) {
		switch(state) {
		case 1:
			holder.downloadButton.setVisibility(View.GONE);
			holder.viewButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.viewButton.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * true prepares an attachment row with the warning icon and no buttons, leaving the progress
	 * bar to the caller. false prepares a text row with every attachment view hidden.
	 */
	private static void setErrorState(boolean state, RowViewHolder holder) {
		if(state) {
			holder.text.setVisibility(View.GONE);
			holder.attachmentImage.setVisibility(View.VISIBLE);
			holder.attachmentImage.setImageResource(android.R.drawable.stat_sys_warning);
			holder.downloadButton.setVisibility(View.GONE);
			holder.viewButton.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.VISIBLE);
			holder.attachmentImage.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.viewButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A new listener is set on each bind, so the download button of a recycled row acts on that
	 * row's current attachment.
	 */
	private void setDownloadAction(RowViewHolder holder, String fileName, 
			int fileIndex, String messageAttachementId, String contactNumber) {
		setAttachmentButtonState(holder, 2);
		holder.downloadButton.setOnClickListener(new AttachmentActionListener(this, fileName, fileIndex, messageAttachementId, contactNumber));
	}
	
	/**
	 * The view button gets a new listener holding the file name and the kind index, replacing the
	 * one from any earlier bind.
	 */
	private void setOpenAction(RowViewHolder holder, String fileName,
			int fileIndex) {
		setAttachmentButtonState(holder, 1);
		holder.viewButton.setOnClickListener(new ItemClickListener(this, fileName, fileIndex));
	}

	/**
	 * Index 0 opens the image in ImageViewer with the file URI as the "extra_uri" extra, and is
	 * skipped for an empty name. Indexes 1 and 2 start ACTION_VIEW with a video or audio MIME
	 * wildcard, and any other index does nothing.
	 */
	protected final void openAttachment(String name, int index) {
		switch(index) {
		case 0:
			if(!StringUtils2.isEmpty(name)) {
				Uri path = Uri.parse("file:///sdcard/Vippie/attachments/" + name);
				LogFacade.debug("MessagesList: open image" + path);
				final Intent intent = new Intent(context, ImageViewer.class);
				intent.putExtra("extra_uri", path.toString());
				context.startActivity(intent);
			}
			break;
		case 1:
			Intent videoIntent = new Intent(Intent.ACTION_VIEW);
			Uri videoUri = Uri.parse("file:///sdcard/Vippie/attachments/" + name);
			LogFacade.debug("MessagesList: open video" + videoUri);
			videoIntent.setDataAndType(videoUri, "video/*");
			context.startActivity(videoIntent);
			break;
		case 2:
			Intent audioIntent = new Intent(Intent.ACTION_VIEW);
			Uri audioUri = Uri.parse("file:///sdcard/Vippie/attachments/" + name);
			LogFacade.debug("MessagesList: open audio" + audioUri);
			audioIntent.setDataAndType(audioUri, "audio/*");
			context.startActivity(audioIntent);
			break;
		}
	}

	/**
	 * When the file cannot be opened, the error is logged and the given stream is returned
	 * unchanged; that is null from its one caller.
	 */
	private static InputStream openStream(InputStream is, String path) {
		try {
			is = new BufferedInputStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			LogFacade.error("MessagesListAdapter: error creating stream from file", e);
		}
		return is;
	}
	
	private static void setProgressVisible(boolean state, RowViewHolder holder) {
		if(state) {
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replace current contents of the list with specified items.
	 * @param items List of new items
	 */
	public final void setItems(Vector items) {
		ensureMainThread();
		// The messages are copied into a new vector of wrappers, so later changes to the caller's
		// vector are not seen. Observers are not notified here, so the screen changes only after
		// notifyDataSetChanged or refresh. An empty vector gives an empty list.
		this.items = new Vector(items.size());
		final Iterator iter = items.iterator();
		while (iter.hasNext()) {
			Message2 message = (Message2) iter.next();
			this.items.add(new MessageItemWrapper(message));
		}
	}

	/**
	 * Set contact which messages are displayed in the list.
	 */
	public final void setContact(Contact contact) {
		this.contact = contact;
	}
	
	/**
	 * Replace old version of specified item with new version.
	 */
	public final void updateItem(Message2 message) {
		// Replaces only the first item whose message id equals the new message's id. With no
		// match, or before setItems, nothing changes, and observers are not notified here either.
		ensureMainThread();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				MessageItemWrapper old = (MessageItemWrapper) items.get(i);
				if (old.getMessageData().getMessageId() == message.getMessageId()) {
					items.set(i, new MessageItemWrapper(message));
					break;
				}
			}
		}
	}
	
	/** @throws IllegalStateException if called from a non-main thread */
	private static void ensureMainThread() {
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			throw new IllegalStateException("Access from non-main thread!");
		}
	}
	
	@Override
	public final void refresh() {
		// Posting what 0 instead of notifying directly lets this be called from any thread, while
		// MessagesHandler runs notifyDataSetChanged on its looper thread.
		Message msg = handler.obtainMessage(0);
		handler.sendMessage(msg);
	}
	
}
