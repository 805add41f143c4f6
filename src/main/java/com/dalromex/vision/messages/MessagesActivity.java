/*
 * Runs the chat screen for one conversation: the message list, a compose field, an emoticon
 * picker, popups for attachments and thread actions, and the sending of text, typing notices and
 * attachments as SIP messages. onCreate wires up the views and then passes the launching Intent
 * through onNewIntent, which picks the address type, sets the address and starts loading. Loads go
 * through loadAction and are guarded by loadingMessages and reloadPending, so one load runs at a
 * time and a request that arrives during a load is replayed later. Received messages, presence
 * updates and attachment changes are posted to uiHandler with the codes 1, 3, 5 and 2. Message and
 * presence listeners are registered in onResume and removed in onPause; the static resumed flag
 * reports whether any instance is in front.
 */
package com.dalromex.vision.messages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.VippieListActivity;
import com.dalromex.vision.contacts.ContactAdder;
import com.dalromex.vision.contacts.ContactPickerPanel;
import com.dalromex.vision.dialer.widget.buttons.DialpadButton;
import com.dalromex.vision.features.attachment.AttachmentListener;
import com.dalromex.vision.features.attachment.AttachmentUtils;
import com.dalromex.vision.features.crop.CropImageActivity;
import com.dalromex.vision.messages.widget.EmotIconListener;
import com.dalromex.vision.messages.widget.HorizontalEmotIconsPicker;
import com.dalromex.vision.messages.widget.MessageItemWrapper;
import com.dalromex.vision.messages.widget.MessagesListAdapter;
import com.dalromex.vision.service.xmpp.PresenceInfo;
import com.dalromex.vision.service.xmpp.PresencePair;
import com.dalromex.vision.service.xmpp.XmppFlag;
import com.dalromex.vision.service.xmpp.XmppMarker;
import com.dalromex.vision.service.xmpp.XmppUri;
import com.dalromex.vision.sip.MessageListener;
import com.dalromex.vision.sip.SipContactStore;
import com.dalromex.vision.sip.SipServersManager;
import com.dalromex.vision.ui.DisplayUtils;
import com.dalromex.vision.util.ActivityTracker;
import com.dalromex.vision.util.StringUtils2;
import com.dalromex.vision.widget.DefocusableEditText;
import com.jalvatra.contact.Contact;
import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.messages.XmppMessageListener;
import com.jalvatra.sip.CpimMessageBuilder;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipPresenceService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;
import com.jalvatra.util.Uri;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

/**
 * Implements the click, attachment, emoticon, SIP message and XMPP message callbacks itself. The
 * helper objects in the fields below are each built with this activity as their argument.
 */
public class MessagesActivity extends VippieListActivity implements
        View.OnClickListener, AttachmentListener, EmotIconListener, MessageListener, XmppMessageListener {

	private final SipSendHandler textSender = new SipSendHandler(this);
	private final SipResendHandler resendAction = new SipResendHandler(this);
	private final SipAddressResolver loadAction = new SipAddressResolver(this);
	private final XmppFlag xmppListener = new XmppHandlerAdapter(this);
	private final XmppMarker messageListener = new XmppCallbackAdapter(this);
	private SipMessageHandler sipPresenceListener = new SipStateListener(this);

	private ScrollStateListener scrollListener = new ScrollStateListener(this);
	/**
	 * Static, so it is shared by every instance. onResume sets it to true, onPause sets it to
	 * false, and isOnScreen reads it.
	 */
	private static boolean resumed;

	/**
	 * Intent extra keys. The put helpers below write them and onNewIntent reads them back.
	 */
	public final static String EXTRA_ADDRESS = "EXTRA_ADDRESS";
	public final static String EXTRA_LOGIN = "EXTRA_LOGIN";
	public final static String EXTRA_ATTACHMENT = "EXTRA_ATTACHMENT";
	public final static String MESSAGES_TYPE = "MESSAGES_TYPE";

	public static void putAddress(Intent intent, String address) {
		intent.putExtra(EXTRA_ADDRESS, address);
	}
	
	/**
	 * The type is read in onNewIntent: 0 selects the SIP URI hint and filter, 1 the JID hint and
	 * filter.
	 */
	public static void putMessagesType(Intent intent, int messagesType) {
		intent.putExtra(MESSAGES_TYPE, messagesType);
	}

	public static void putLogin(Intent intent, String login) {
		intent.putExtra(EXTRA_LOGIN, login);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findViewById call, because every view below comes from this layout.
		// Subclasses can swap the layout by overriding it, and the adapter by overriding
		// createAdapter.
		initLayout();
		// ADJUST_RESIZE shrinks the list and compose bar when the keyboard opens, instead of
		// covering them. STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// appContext is the activity itself, not the application context, so popups and toasts
		// built from it are tied to this window.
		appContext = this;
		messageService = VippieApplication.getMessagesManager();

		messageTextView = (TextView) findViewById(R.id.messages_message);
		messageTextView.setOnClickListener(this);
		Context context = this.appContext;
		DialpadButton.setDialpadFont(context, messageTextView);

		titlePanel = new ChatTitleHolder(
				findViewById(R.id.activity_title_panel_messages), appContext);

		messageView = (LinearLayout) findViewById(R.id.messages_message_view);
		sendButton = (ImageButton) findViewById(R.id.btn_message_send);
		sendButton.setOnClickListener(this);

		attachButton = (ImageButton) findViewById(R.id.btn_message_add_att);
		attachButton.setOnClickListener(this);

		optionsButton = (ImageButton)findViewById(R.id.activity_title_messages_options);
		optionsButton.setOnClickListener(this);

		messageInput = (DefocusableEditText) findViewById(R.id.edt_message_content);

		emotToggleButton = (ImageButton) findViewById(R.id.btn_message_toggle_emot_icons_picker);
		emotToggleButton.setOnClickListener(this);
		emotToggleButton.setVisibility(View.VISIBLE);
		// false selects the "open picker" icon to match the picker's starting state.
		updateEmotToggleIcon(false);

		emotPicker = (HorizontalEmotIconsPicker) findViewById(R.id.emot_icons_picker);
		emotPicker.setListener(this);

		// The validators take the buttons they control. updateHeader later adds or removes the
		// recipient field in both, depending on whether an address is already known.
		sendButtonState = new RequiredFieldsValidator(sendButton);
		sendButtonState.addField(messageInput);

		attachButtonState = new RequiredFieldsValidator(attachButton);

		messageAdapter = createAdapter();
		setListAdapter(messageAdapter);
		registerForContextMenu(getListView());

		// Starts true so that setNeedsRefresh(false) redraws at once until the scroll listener
		// reports that the user has moved away from the bottom.
		atBottom = true;
		getListView().setOnScrollListener(scrollListener);

		// Must be created before onNewIntent runs on the next line, because onNewIntent calls
		// setHintRes on it and updateHeader reads its recipient field.
		contactInput = new ContactPickerPanel(this, (byte) 0);
		// The launching intent goes through the same path as later intents, so the address, type
		// and login are set up in one place.
		onNewIntent(getIntent());
		// Paired with unregisterListener in onDestroy, so attachment changes reach this activity
		// even while it is paused, unlike the listeners added in onResume.
		VippieApplication.getSipManager().getAttachmentUtils().registerListener(this);

		messageInput.setOnFocusChangeListener(new FocusChangeListener(this));

		messageInput.setOnEditorActionListener(new EditorActionListener(this));
	}

	protected MessagesListAdapter createAdapter() {
		return new MessagesListAdapter(this);
	}

	protected void initLayout() {
		setContentView(R.layout.messages);
	}

	/**
	 * Created during construction on the main thread, so its messages run there. The codes used in
	 * this class are 1 for a received message, 2 for an attachment change, 3 for a status icon in
	 * arg1 and 5 for a status message in obj.
	 */
	protected Handler uiHandler = new MessagesHandler(this);

	/**
	 * Copied from EXTRA_LOGIN. When null, getSipUri routes through resolveRoute and getSenderLogin
	 * asks the contact store instead.
	 */
	String loginName;
	/**
	 * Both flags are read and written only inside synchronized(this) blocks, so refresh requests
	 * from other threads see a consistent pair.
	 */
	boolean reloadPending;
	protected boolean loadingMessages;
	/**
	 * Set from EXTRA_ATTACHMENT. When true, the attachment popup replaces the audio and video
	 * actions with a not-allowed listener.
	 */
	private boolean attachmentMode = false;

	String address;
	private String displayName;
	MessagesListAdapter messageAdapter;

	int messagesType;

	Context appContext;
	MessageStore messageService;

	private boolean typing;
	private LinearLayout messageView;
	private TextView messageTextView;
	/**
	 * markMessagesRead casts this raw Vector to Vector<Message2>, so any element of another type
	 * would fail with ClassCastException there.
	 */
	Vector messageList;

	Contact contactInfo;
	private ContactPickerPanel contactInput;
	ContactAdder attachmentHandler;

	private RequiredFieldsValidator sendButtonState;
	private RequiredFieldsValidator attachButtonState;

	private ImageButton emotToggleButton;
	private HorizontalEmotIconsPicker emotPicker;

	protected DefocusableEditText messageInput;
	protected ImageButton attachButton;

	ImageButton sendButton;
	private ImageButton optionsButton;

	/**
	 * Parsed once from address in updatePresence and kept for later calls.
	 */
	private Uri presenceUri;
	/**
	 * atBottom and needsRefresh together decide whether notifyDataSetChanged runs now or waits
	 * until the list is scrolled back down.
	 */
	private boolean atBottom;
	private boolean needsRefresh;
	/**
	 * Source image for the crop step. The gallery result (request 3) sets it, and so does
	 * takePicture before it launches the camera (request 2).
	 */
	android.net.Uri attachmentUri;
	private android.net.Uri cropOutputUri;
	/**
	 * Its text field holds the file path that is handed to the attachment upload task together
	 * with the sender login.
	 */
	private PendingMessage pendingAttachment;
	ChatTitleHolder titlePanel;
	protected PopupWindow attachmentPopup;
	protected PopupWindow actionsPopup;
	
	

	/**
	 * Only reacts to changes: false to true sends one start notice and true to false sends one
	 * stop notice. Repeated calls with the same value send nothing, so calling it on every
	 * keystroke does not flood the peer.
	 */
	private void setTyping(boolean isTyping) {
		if (!typing && isTyping) {
			LogFacade.debug("MessagesActivity: start typing");

			typing = true;
			sendTypingState(true);

		} else if (typing && !isTyping) {
			LogFacade.debug("MessagesActivity: stop typing");

			typing = false;
			sendTypingState(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoticon picker and only leaves the screen when the picker is
		// already hidden.
		if (isEmotPickerShown()) {
			setEmotPickerShown(false);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.clearNotifications(getApplicationContext());
		// The three listeners added here are the same three that onPause removes, so no callbacks
		// reach a paused screen.
		messageService.registerListener(this);
		VippieApplication.getInstance().getSipMessenger().addListener(this);
		VippieApplication.getSipManager().getPresenceService().addPresenceListener(sipPresenceListener);
		// Presence is posted before the reload, so the title icon is updated even when no address
		// is known yet.
		updatePresence();
		if (address != null) {
			// Reloads on every resume, so messages that were stored while the screen was paused
			// appear in the list.
			refreshMessages();
			ActivityTracker.setActiveAddress(address);
		}

		// Set last, after every listener is registered.
		MessagesActivity.resumed = true;
	}

	@Override
	protected void onPause() {
		messageService.unregisterListener(this);
		VippieApplication.getInstance().getSipMessenger().removeListener(this);
		VippieApplication.getSipManager().getPresenceService().removePresenceListener(sipPresenceListener);

		super.onPause();
		MessagesActivity.resumed = false;

		ActivityTracker.clearActiveAddress();
		messageInput.clearFocus();

		// Sends a stop notice if a start was sent earlier, so the peer does not keep showing this
		// user as typing after the screen is left.
		setTyping(false);
		titlePanel.hideTyping();
	}

	public static boolean isOnScreen() {
		return resumed;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// The popup position was worked out from view bounds when it was shown, so it is dismissed
		// before the configuration changes.
		if (attachmentPopup != null) {
			attachmentPopup.dismiss();
		}
		super.onConfigurationChanged(configuration);
	}

	
	@Override
	protected void onDestroy() {

		LogFacade.debug("MessagesActivity: onDestroy");
		// The scroll listener is detached and dropped here, so no scroll callback reaches the
		// activity after it is destroyed.
		getListView().setOnScrollListener(null);
		scrollListener = null;
		VippieApplication.getSipManager().getAttachmentUtils().unregisterListener(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Defaults to 0. Types other than 0 and 1 leave the contact picker's hint and filter as
		// they were.
		messagesType = intent.getIntExtra(MESSAGES_TYPE, 0);
		switch(messagesType) {
		case 0:
			contactInput.setHintRes(R.string.contacts_enter_sip_uri_hint);
			contactInput.setNumberTypesFilter(1);
			break;
		case 1:
			contactInput.setHintRes(R.string.contacts_enter_jid_uri_hint);
			contactInput.setNumberTypesFilter(2);
			break;
		default:
			break;
			}
		

		// Three cases. A missing address clears it and shows the recipient picker. A different
		// address reloads the thread. The same address again leaves the list and loading
		// untouched.
		String newAddress = intent.getStringExtra(EXTRA_ADDRESS);
		if (newAddress == null) {
			address = null;
			displayName = null;
			updateHeader();
		} else if (!newAddress.equals(address)) {
			LogFacade.debug("MessagesActivity: Loading messages for addres: "
					+ newAddress);
			address = newAddress;
			displayName = VippieApplication.lookupContactName(address);
			updateHeader();
			startLoading();

		}
		
		LogFacade.verbose(String.format("MessagesActivity address: %s type: %d", address, messagesType));

		// The if/else comes down to a plain copy: a missing extra leaves loginName null.
		String init_login = intent.getStringExtra(EXTRA_LOGIN);
		if (init_login == null) {
			loginName = null;
		} else {
			loginName = init_login;
		}
		// In attachment mode, ListClickRunnable is posted to the layout's queue, so it runs after
		// the current onCreate or onNewIntent call has returned.
		if (intent != null) {
			attachmentMode = intent.getBooleanExtra(EXTRA_ATTACHMENT, false);

			if (attachmentMode) {
				findViewById(R.id.messages_layout).post(
						new ListClickRunnable(this));
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK are ignored entirely, including the call to super. Request
		// codes: 3 gallery image, 5 video, 0 audio, 2 camera photo, 6 crop, 7 contact adder;
		// anything else may belong to the contact picker.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3: {
				android.net.Uri selectedImageUri = data.getData();
				// getAttachmentPath returns "" on failure, and parsing "" gives an empty URI. In
				// that case the content URI from the picker is used as it is.
				attachmentUri = android.net.Uri.parse(getAttachmentPath(selectedImageUri));
				if (StringUtils2.isEmpty(attachmentUri.toString())) {
					attachmentUri = data.getData();
				}
				LogFacade.debug("Messages attachment path: "
						+ attachmentUri.getPath());
				startCrop();
			}
			break;
			case 5: {
				android.net.Uri videoUri = data.getData();
				LogFacade.debug("Message activity result code: "
						+ requestCode + "data: "
						+ getAttachmentPath(videoUri));
				String path = getAttachmentPath(videoUri);
				// Attachment type 2 is used for video here, 1 for audio and 3 for images; the task
				// runs only when a path was found.
				pendingAttachment = new PendingMessage(this, path, 2);
				if (!StringUtils2.isEmpty(pendingAttachment.text)) {
					VideoAttachmentTask avt = new VideoAttachmentTask(this);
					// Each upload task gets a two-element array: the file path and the sender
					// login from getSenderLogin.
					avt.execute(new String[] { pendingAttachment.text, getSenderLogin() });
				} else {
					Toast.makeText(appContext, "Error getting attachment path", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			case 0: {
				String audioPath = data.getStringExtra("path");
				LogFacade.debug("Message activity result code: "
						+ requestCode + "data: " + audioPath);
				// Audio comes back as a "path" string extra instead of a content URI, so no
				// MediaStore lookup is made.
				pendingAttachment = new PendingMessage(this, audioPath, 1);
				AudioAttachmentTask aat = new AudioAttachmentTask(this);
				aat.execute(new String[] { pendingAttachment.text, getSenderLogin() });

			}
			break;

			case 2: {
				// The camera wrote to the file that takePicture chose, so attachmentUri already
				// points to it and the result intent's data is not read.
				LogFacade.debug("Messages attachment path: " + attachmentUri.getPath());
				startCrop();
			}
			break;
			case 6: {
				LogFacade.debug("On crop from camera result");
				// The cropped file is taken from the returned data URI, not from cropOutputUri.
				android.net.Uri croppedUri = data.getData();
				pendingAttachment = new PendingMessage(this, croppedUri
						.getPath(), 3);
				ImageAttachmentTask iat = new ImageAttachmentTask(this);
				iat.execute(new String[] { pendingAttachment.text, getSenderLogin() });
			}
			break;
			case 7: {
				// attachmentHandler is set only by addContact, which starts its activity with
				// request code 7.
				if (attachmentHandler != null) {
					attachmentHandler.handleActivityResult(this, resultCode, data);
				}
			}
			break;
			default: {
				// Used only while no address is set and the picker accepts the result. The picked
				// recipient becomes the address and the method returns without calling super.
				if (!this.hasAddress() && this.contactInput.handleActivityResult(requestCode, resultCode, data)) {
					prepareAddress();

					if (this.hasAddress()) {
						this.titlePanel.setTitle(this.displayName);
						this.titlePanel.setHeaderVisible(true);
					}

					return;
				} 
			}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean handled;

		switch (keyCode) {
		// The hardware call key is swallowed, so it does nothing on this screen.
		case KeyEvent.KEYCODE_CALL:
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, keyEvent);
			break;
		}
		return handled;
	}

	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterMenuInfo;
		// The cast fails for menus that come from views other than the adapter; in that case no
		// menu is built.
		try {
			adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			LogFacade.error(e);
			return;
		}

		Object adapterData = getListAdapter().getItem(
				adapterMenuInfo.position);
		Message2 message =((MessageItemWrapper) adapterData)
		.getMessageData();

		menu.setHeaderTitle(displayName);
		// Item id 0 equals CONTEXT_MENU_CALL, so the call entry reaches that case in
		// onMenuItemSelected.
		if (message.getType() == 0) {			
			menu.add(0,0,0, R.string.menu_call);
		}
		// Resend and copy are offered only for messages whose index is -1. Delete is added for
		// every message.
		if (message.getIndex() == -1) {
			menu.add(0, MessagesActivity.CONTEXT_MENU_RESEND, 0,
					R.string.menu_resend);
			menu.add(0, MessagesActivity.CONTEXT_MENU_COPY, 0,
					R.string.menu_copy_to_clipboard);
		}
		menu.add(0, MessagesActivity.CONTEXT_MENU_DELETE, 0, R.string.menu_delete);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled;
		AdapterView.AdapterContextMenuInfo menuInfo =
			(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Menu items without adapter info, such as options menu items, go straight to super.
		if (menuInfo == null) {
			handled = super.onMenuItemSelected(featureId, item);
		} else {
			Object adapterData = getListAdapter().getItem(menuInfo.position);
			Message2 messageData =
				((MessageItemWrapper) adapterData).getMessageData();

			switch (item.getItemId()) {
			case MessagesActivity.CONTEXT_MENU_CALL:
				LogFacade.debug("MessagesActivity: ContextMenu: Call");
				String chatId = messageData.getChatId();
				// Chat ids that start with "int" are called through callQuietly; all other ids go
				// through makeCall. The URI is recycled after either call.
				if (address != null && !StringUtils2.isEmpty(chatId)) {
					SipUri from = SipUri.create(chatId, "", address, "");
					if (chatId.startsWith("int")) {
						VippieApplication.callQuietly(from);
					} else {
						VippieApplication.makeCall(this, from, true);
					}
					from.recycle();
				}
				handled = true;
				break;
			case MessagesActivity.CONTEXT_MENU_RESEND:
				LogFacade.debug("MessagesActivity: ContextMenu: Resend");
				resendAction.resend(messageData);
				handled = true;
				break;
			case MessagesActivity.CONTEXT_MENU_DELETE:
				LogFacade.debug("MessagesActivity: ContextMenu: Delete");
				long messageId = messageData.getMessageId();
				try {
					// Delete failures are only logged, and the item still counts as handled.
					VippieApplication.getMessagesManager().deleteMessage(messageData.getType(), messageId);
				} catch (Exception ex) {
					LogFacade.error(ex);
				}
				handled = true;
				break;
			case MessagesActivity.CONTEXT_MENU_COPY:
				LogFacade.debug("MessagesActivity: ContextMenu: Delete");
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Unescapes with TildeEscaper, because sendTextMessage escapes bodies with it
				// before sending, so the clipboard gets the text as typed.
				clipboard.setText(TildeEscaper.unescape(messageData.getBody()));

				handled = true;
				break;
			default:
				handled = super.onMenuItemSelected(featureId, item);
				break;
			}
		}

		return handled;
	}// onMenuItemSelected

	private boolean hasAddress() {
		return address != null;
	}

	/**
	 * Unlike refreshMessages, this skips the loadingMessages guard and passes true to resolve.
	 */
	private void startLoading() {
		if (address != null) {
			final boolean needsConnection = true;
			loadAction.resolve(needsConnection);
		}
	}

	/**
	 * With an address, the recipient picker is hidden and no longer required for the send and
	 * attach buttons. Without one, the picker is shown and required, and the options button is
	 * removed.
	 */
	private void updateHeader() {
		if (hasAddress()) {
			titlePanel.setTitle(displayName);
			titlePanel.setHeaderVisible(true);
			sendButtonState.removeField(contactInput.getRecipientField());
			attachButtonState.removeField(contactInput.getRecipientField());
			contactInput.setPanelVisible(false);
			optionsButton.setVisibility(View.VISIBLE);

		} else {
			titlePanel.resetTitle();
			titlePanel.setHeaderVisible(false);
			sendButtonState.addField(contactInput.getRecipientField());
			attachButtonState.addField(contactInput.getRecipientField());
			contactInput.setPanelVisible(true);
			optionsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets only one load run at a time. A call during a load just sets reloadPending. For example,
	 * two messages arriving mid-load set the flag once; then onLoadingFinished clears
	 * loadingMessages and reloadIfPending starts one more load.
	 */
	final void refreshMessages() {

		synchronized (this) {
			if (loadingMessages) {
				reloadPending = true;
			} else {
				loadingMessages = true;
				reloadPending = false;

				final boolean isConnected = false;
				loadAction.resolve(isConnected);
			}
		}

	}

	protected final void setListVisibility(int visibility) {
		getListView().setVisibility(visibility);
	}

	private void setMessageViewVisible(boolean visible) {
		if (visible) {
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}
	}

	protected void clearTitle() {
		setMessageViewVisible(false);
		messageTextView.setVisibility(View.GONE);
		messageTextView.setText(null);
	}

	/**
	 * A resource id of 0 hides the banner and clears its text.
	 */
	protected void setTitleText(int resourceId) {
		// A non-zero id shows both the banner container and its text view before the text is set.
		if (resourceId == 0) {
			setMessageViewVisible(false);
			messageTextView.setVisibility(View.GONE);
		} else {
			setMessageViewVisible(true);
			messageTextView.setVisibility(View.VISIBLE);
		}

		messageTextView.setText(resourceId == 0 ? null : getText(resourceId));
	}

	@Override
	public void onClick(View view) {
		if (view == sendButton) {
			// A recipient typed into the picker is turned into the address before sending, and
			// presence is fetched for it.
			if (!hasAddress()) {
				prepareAddress();
				updatePresence();
			}
			String text = messageInput.getText().toString();
			// The text is read before the connection check. If neither SIP nor XMPP is up, it
			// stays in the field and only a toast is posted.
			if (ensureConnected()) {
				textSender.sendTo(text);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
				messageInput.setText("");
				messageInput.clearFocus();
			}
		} else if (view == attachButton) {

			if (!hasAddress()) {
				prepareAddress();
				updatePresence();

			}
			if (hasAddress() && !"".equals(address)) {

				SipContactStore contactService = VippieApplication.getSipManager()
				.getContactStore();
				// Logins that start with "int" block attachments, as do addresses that are neither
				// app contacts nor paired with an explicit login; those get the not-supported
				// toast.
				boolean isWiFiCall = loginName == null ? false
						: loginName.startsWith("int");

				if ((contactService.isAppContact(address) || !StringUtils2.isEmpty(loginName))
						&& !isWiFiCall) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm
							.hideSoftInputFromWindow(
									getCurrentFocus()
									.getWindowToken(),
									0);
						}
					} catch (Exception ex) {
						LogFacade.warn(
								"Problem hiding keyboard, will not hide",
								ex);
					}

					// Posted to uiHandler instead of being run here, so it runs after this click
					// has been handled.
					uiHandler.post(new RefreshRunnable(this));
				} else {
					String s = getString(R.string.message_not_vippie);
					String toast = String.format(s, getString(R.string.app_name));
					Toast.makeText(getApplicationContext(),
							toast, Toast.LENGTH_LONG).show();
				}
			}
		} else if (view == optionsButton) {
			
			Context context = appContext;
			Contact contact = contactInfo;
			ImageButton button =  optionsButton;

			LayoutInflater inflater =
				(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.messages_thread_actions_popup, null);
			actionsPopup = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

			// A known contact with an id other than -1 gets the info action; otherwise the add
			// action is shown.
			boolean show = contact == null || contact.getId() == -1 ? false : true;

			ImageView divider1 = (ImageView)layout.findViewById(R.id.messages_thread_actions_call);
			ImageView divider2 = (ImageView)layout.findViewById(R.id.messages_thread_actions_video);


			ImageView info = (ImageView)layout.findViewById(R.id.messages_thread_actions_info);
			ImageView add = (ImageView)layout.findViewById(R.id.messages_thread_actions_add);
			ImageView clear = (ImageView)layout.findViewById(R.id.messages_thread_actions_clear);

			divider1.setOnClickListener(new MessageTypeOneClickListener(this));
			divider2.setOnClickListener(new MessageTypeTwoClickListener(this));

			clear.setOnClickListener(new ClearHistoryClickListener(this));

			if (show) {
				add.setVisibility(View.GONE);
				info.setVisibility(View.VISIBLE);
				info.setOnClickListener(new ContactInfoClickListener(this));

			} else {
				info.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
				add.setOnClickListener(new CallNumberClickListener(this));

			}
			
			setupPopup(actionsPopup);

			actionsPopup.setTouchInterceptor(new TouchDismissListener(this));
			
			Rect viewBound = new Rect();
			button.getGlobalVisibleRect(viewBound);
			int clickedX = viewBound.centerX();
			int clickedY = viewBound.top;
			// The popup's top-left corner is the button's center plus 140 raw pixels, and the
			// button's top plus 60dp. For example, center 500, top 100 and density 2 place it at
			// (640, 220).
			int margin = DisplayUtils.dpToPx(appContext, 60);

			LogFacade.debug("Contacts: clicked at x,y: " + clickedX + " , " + clickedY);
			actionsPopup.showAtLocation(button, Gravity.NO_GRAVITY, clickedX + 140, clickedY + margin);

			
			
		} else if (view == emotToggleButton) {
			setEmotPickerShown(!isEmotPickerShown());
		} else if (view == messageTextView) {
			// Tapping the banner focuses the compose field and feeds it a synthetic down/up pair
			// at (0,0), as if the user had tapped the field.
			messageInput.requestFocus();

			MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f,
					0);
			messageInput.dispatchTouchEvent(downEvent);
			MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f,
					0);
			messageInput.dispatchTouchEvent(upEvent);
		}
	}

	/**
	 * Returns true when at least one transport is up, SIP registration or an XMPP connection.
	 * Otherwise it posts a toast through uiHandler and returns false.
	 */
	final boolean ensureConnected() {
		VippieApplication application = VippieApplication.getInstance();
		boolean canSip = VippieApplication.getSipManager().isRegistered();
		boolean canXmpp = application.isXmppConnected();
		boolean isConnected = true;

		if (!canSip && !canXmpp) {
			uiHandler.post(new ConnectionProblemToast(this));
			isConnected = false;
		}

		return isConnected;
	}

	private void setEmotPickerShown(boolean shown) {
		emotPicker.setVisibility(shown ? View.VISIBLE : View.GONE);
		updateEmotToggleIcon(shown);
	}

	/**
	 * The icon shows the opposite state: the "off" image while the picker is open.
	 */
	private void updateEmotToggleIcon(boolean pickerShown) {
		int rid = pickerShown ? R.drawable.ic_emot_picker_off
				: R.drawable.ic_emot_picker_on;
		emotToggleButton.setImageResource(rid);
	}

	private boolean isEmotPickerShown() {
		return emotPicker.getVisibility() == View.VISIBLE;
	}

	/**
	 * Looks up the MediaStore DATA column for the URI. A null cursor, a missing column or no rows
	 * all end in the catch and give "". managedQuery ties the cursor to the activity lifecycle.
	 */
	private String getAttachmentPath(android.net.Uri uri) {
		String path;
		try {
			LogFacade.debug("MessagesActivity: checking attachment path: "
					+ uri);
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, filePathColumn, null, null,
					null);

			startManagingCursor(cursor);
			int column_index = cursor
			.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} catch (Exception ex) {
			LogFacade.warn("MessagesActivity: error obtaining attachment path ", ex);
			path = "";
		}
		return path;
	}

	private void sendTypingState(boolean isTyping) {
		if (hasAddress() && !"".equals(address)) {
			SipUri sipTo = getSipUri();
			String targetUri = sipTo.getPlainUri();
			// Targets whose resolved URI starts with "int" get no typing notices. onMessage on the
			// other side parses the same typing_state tags.
			boolean isWiFiCal = targetUri.startsWith("int");

			if (!isWiFiCal) {
				if (isTyping) {
					VippieApplication.getInstance().getSipMessenger().sendTextMessage("info/typing+xml",
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><typing_state>start</typing_state></info>",
							sipTo);
				} else {
					
					VippieApplication.getInstance().getSipMessenger().sendTextMessage("info/typing+xml",
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><typing_state>stop</typing_state></info>",
							sipTo);
				}
			}
		}
	}

	/**
	 * Without a login, the route comes from resolveRoute. With one, the login becomes the user
	 * part while the host and params come from the address-based URI. addHost is applied in both
	 * cases.
	 */
	final SipUri getSipUri() {		
		SipUri sipTo = SipUri.create(address, "", address, "");
		if (loginName == null) {
			sipTo = VippieApplication.resolveRoute(sipTo, true);
		} else {
			SipUri from = SipUri.create(loginName, sipTo.getHost(), address,
					sipTo.getParams());
			sipTo = from;
		}
		return VippieApplication.addHost(sipTo);
	}

	/**
	 * An explicit login wins; otherwise the contact store maps the address to a login.
	 */
	final String getSenderLogin() {
		return !StringUtils2.isEmpty(loginName) ? loginName : VippieApplication.getSipManager()
				.getContactStore().getLoginFor(address);
	}

	/**
	 * Blank or whitespace-only input leaves the address unset. Otherwise the address is
	 * normalized, its contact name is looked up and loading starts before the header switches to
	 * the title view.
	 */
	private void prepareAddress() {
		String text = contactInput.getRecipientField().getText().toString();
		if (!text.trim().equals("")) {
			address = SipContactStore.normalizeAddress(text);
			displayName = VippieApplication.lookupContactName(address);
			startLoading();
			updateHeader();
		}
	}

	

	/**
	 * Item ids shared by onCreateContextMenu and onMenuItemSelected.
	 */
	private static final int CONTEXT_MENU_CALL = 0;
	private static final int CONTEXT_MENU_RESEND = 1;
	private static final int CONTEXT_MENU_DELETE = 2;
	private static final int CONTEXT_MENU_COPY = 4;

	@Override
	public final void onStatusChanged(int status) {
		// Only statuses 0 and 1 trigger a reload, and only when an address is set.
		if (status == 0
				|| status == 1) {
			if (address != null) {
				refreshMessages();
			}
		}
	}

	@Override
	public final void onMessageReceived(Message2 message) {

		// Only types 0 and 1 are forwarded, as code 1 with the message as obj, so the list is
		// updated on the handler's thread.
		if (message.getType() == 0 || message.getType() == 1) {
			Message msg = uiHandler.obtainMessage(
					1, message);
			uiHandler.sendMessage(msg);
		}
	}
	

	final void updatePresence() {
		LogFacade.debug("MessagesActivity update presence called");
		// Type 1 parses the address as an XMPP URI and every other type as a SIP URI. The result
		// is cached for later calls.
		if (presenceUri == null) {
			switch (messagesType) {
			case 1:
				presenceUri = XmppUri.parse(address);
				break;
			default:
				presenceUri = SipUri.parse(address);
				break;
			}
		}

		Uri uri = presenceUri;

		if (uri != null) {
			if ("xmpp".equals(uri.getScheme())) {
				final XmppUri jid = (XmppUri) uri;
				PresencePair pPair = VippieApplication.getXmppService().getPresence();
				jid.getPlainUri();

				// The XMPP icon comes from the XMPP service's getPresence().getOnline() code and
				// is posted as code 3 with the icon resource in arg1.
				int rid = PresenceInfo.getStatusIcon(pPair.getOnline().getPresenceCode());

				Message statusIconMessage = uiHandler.obtainMessage(
						3, rid, 0);
				uiHandler.sendMessage(statusIconMessage);

			}
			if ("sip".equals(uri.getScheme())) {
				final SipUri to = (SipUri) uri;
				SipPresenceService service = VippieApplication.getSipManager().getPresenceService();
				PresenceStatus status = service.getPresence(to);
				LogFacade.verbose(String.format("SipPresence %s - %s", to,
						status));

				// The SIP branch posts two messages: code 3 with the icon resource in arg1 and
				// code 5 with the status text in obj.
				int presenceCode = status.getIconResource();

				Message statusIconMessage = uiHandler.obtainMessage(
						3, presenceCode, 0);
				uiHandler.sendMessage(statusIconMessage); 
				
				Message statusMessage = uiHandler.obtainMessage(
						5, status.getStatusMessage());
				uiHandler.sendMessage(statusMessage);
			}

			// For app contacts setSipPresence posts a second icon and status. The handler runs
			// them in order, so these later values are the ones left on screen.
			if (address != null && VippieApplication.getSipManager().getContactStore().isAppContact(address)) {
				setSipPresence(address);
			}
		}//if uri != null

	}//updatePresence

	private void setSipPresence(String addressString) {
		LogFacade.verbose("MessagesActivity :setSipPresence of " + addressString);
		SipPresenceService sipPresenceService = VippieApplication.getSipManager().getPresenceService();
		SipContactStore contactService = VippieApplication.getSipManager().getContactStore();
		if (addressString != null) {
			// The login for the address picks the server through SipServersManager, and presence
			// is looked up for that login@server URI instead of the raw address.
			String recipientandinsTo = contactService.getLoginFor(addressString);
			String serverToUse = SipServersManager.resolveServer(recipientandinsTo);
			SipUri sipUri = SipUri.create(recipientandinsTo, serverToUse,"","");
			if (sipUri != null)  {
				PresenceStatus presenceStatus = sipPresenceService.getPresence(sipUri);
				LogFacade.debug("Regualr Contact entry: sipuri: "+ sipUri.toString() + "presence status: " + presenceStatus.getStatus());
				int presenceCode = presenceStatus.getIconResource(); 
				Message statusIconMessage = uiHandler.obtainMessage(
						3, presenceCode, 0);
				uiHandler.sendMessage(statusIconMessage);
				Message statusMessage = uiHandler.obtainMessage(
						5, presenceStatus.getStatusMessage());
				uiHandler.sendMessage(statusMessage);
			} 
		}	
	}

	private void startCrop() {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.setDataAndType(attachmentUri, "image/jpeg");
		// Requests an 800x600 output at an 8:6 aspect ratio with scaling. The result comes back as
		// request 6, which onActivityResult turns into an image upload.
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 600);
		intent.putExtra("aspectX", 8);
		intent.putExtra("aspectY", 6);
		intent.putExtra("scale", true);
		cropOutputUri = android.net.Uri.fromFile(new File("/sdcard/Vippie/attachments/",
				AttachmentUtils.createFileName() + ".jpg"));

		intent.putExtra("output", cropOutputUri);
		startActivityForResult(intent,
				6);
	}

	/**
	 * When the user scrolls back to the bottom while a redraw is pending, the pending redraw is
	 * applied now.
	 */
	final synchronized void setListAtBottom(boolean atBottom) {
		this.atBottom = atBottom;
		if (atBottom && needsRefresh) {
			setNeedsRefresh(false);
		}
	}

	/**
	 * true forces a redraw. false redraws only when the list is at the bottom and otherwise defers
	 * it. For example, a message that arrives while the user is scrolled up is drawn only when
	 * setListAtBottom(true) follows. Both methods lock the same monitor as refreshMessages.
	 */
	final synchronized void setNeedsRefresh(boolean refresh) {
		if (refresh || atBottom) {
			needsRefresh = false;
			messageAdapter.notifyDataSetChanged();
		} else {
			needsRefresh = true;
		}
	}

	@Override
	public final void onAttachmentChanged() {
		// Only code 2 is sent, so the redraw happens on uiHandler's thread.
		uiHandler.sendEmptyMessage(2);
	}

	@Override
	public final void onIconPicked(Emoticon emoticon) {
		LogFacade.verbose("MessagesActivity onEmotIconPicked: " + emoticon);

		int selEnd = messageInput.getSelectionStart();
		int selStart = messageInput.getSelectionEnd();

		String emotCode = emoticon.getText() + " ";

		Editable sb = messageInput.getText();

		// min and max make the order of the selection ends irrelevant. With a bare cursor at 5,
		// replace(5, 5, ...) inserts the code plus a space at 5; with a selection, the selection
		// is replaced.
		int min = Math.min(selEnd, selStart);
		int max = Math.max(selEnd, selStart);

		sb.replace(min, max, emotCode, 0, emotCode.length());
	}

	protected final void showAttachmentPopup(Context context,
			ImageView align_to_view) {

		LayoutInflater inflater =
			(LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.messages_attachment_popup, null);
		attachmentPopup = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

	

		ImageView audio = (ImageView)layout.findViewById(R.id.messages_attachment_record_audio);
		ImageView photo = (ImageView)layout.findViewById(R.id.messages_attachment_photo);
		ImageView video = (ImageView)layout.findViewById(R.id.messages_attachment_record_video);
		ImageView gallery = (ImageView)layout.findViewById(R.id.messages_attachment_gallery);

		gallery.setOnClickListener(new GalleryAttachmentClickListener(this));
		// In attachment mode, the audio and video items get a listener that refuses them. Gallery
		// and photo stay active in both modes.
		if (!attachmentMode) {
			audio.setOnClickListener(new AudioAttachmentClickListener(this));
			video.setOnClickListener(new VideoAttachmentClickListener(this));
		} else {
			AttachmentNotAllowedClickListener notAllowedClick = new AttachmentNotAllowedClickListener(this);
			audio.setOnClickListener(notAllowedClick);
			video.setOnClickListener(notAllowedClick);
		}

		photo.setOnClickListener(new PhotoAttachmentClickListener(this));

		setupPopup(attachmentPopup);

		attachmentPopup.setTouchInterceptor(new OutsideTouchListener(this));

		// The dismiss listener comes from createDismissListener, so subclasses can replace it.
		attachmentPopup.setOnDismissListener(createDismissListener());

		Rect viewBound = new Rect();
		align_to_view.getGlobalVisibleRect(viewBound);

		int clickedX = viewBound.centerX();
		int clickedY = viewBound.top;
		int margin = DisplayUtils.dpToPx(appContext, 60);

		LogFacade.debug("Contacts: clicked at x,y: " + clickedX + " , " + clickedY);
		// Placed 140 raw pixels left of the anchor's center and 60dp above its top, so the popup
		// opens above the attach button.
		attachmentPopup.showAtLocation(align_to_view, Gravity.NO_GRAVITY, clickedX - 140,clickedY  - margin);
		
		
	}


	private static void setupPopup(PopupWindow popup) {
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setAnimationStyle(R.style.attachments_animation);
		// A non-null background lets PopupWindow react to outside touches and the back key on
		// older platform versions, together with setOutsideTouchable.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
	}

	protected PopupWindow.OnDismissListener createDismissListener() {
		return new PopupDismissListener(this);
	}

	protected void dismissAttachmentPopup() {
		attachmentPopup.dismiss();
	}

	protected final void showKeyboard() {
		try {
			// Only changes the window's soft input mode, asking for the keyboard to be shown; any
			// failure is logged.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} catch (Exception ex) {
			LogFacade.warn("Problem showing keyboard, will not show", ex);
		}
	}


	@Override
	public final void onMessage(String fulljid, String body) {
		LogFacade.debug("MessagesActivity: " + body);
		try {

			String start_tag = "<typing_state>";
			String stop_tag = "</typing_state>";
			// Takes the text between the typing_state tags, so
			// "<typing_state>start</typing_state>" gives "start". A body without the tags makes
			// indexOf return -1, substring throws, and the catch only logs it.
			int start_index = body.indexOf(start_tag);

			int start = start_index + start_tag.length();
			int stop = body.indexOf(stop_tag);
			String typing_state = body.substring(start, stop);    

			// Applies only when the sender matches the current address exactly. Any value other
			// than "start" is treated as stop.
			if (fulljid != null && fulljid.equals(address)) {

				if ("start".equals(typing_state)) {
					titlePanel.setTitle(displayName + " typing");
					titlePanel.showTyping();
				} else {
					titlePanel.setTitle(displayName); 
					titlePanel.hideTyping();
				}
			}

		} catch (Exception ex) {
			LogFacade.warn("MessagesActivity: " , ex);
		}

	}

	// Prefixes the address with the scheme matching the current messages type.
	String addScheme(String addressString) {
		// Types other than 0 and 1 return the address unchanged.
		switch (messagesType) {
		case 0:
			addressString = MessageAddressUtil.addSipPrefix("sip", addressString);
			break;
		case 1:
			addressString = MessageAddressUtil.addSipPrefix("xmpp", addressString);
			break;
		default:
			break;
		}
		return addressString;
	}

	void callNumber(String number, int callType) {
		if (address != null && !StringUtils2.isEmpty(number)) {
			SipUri from = SipUri.create(number, "", address, "");
			// Same "int" split as the context-menu call, but other numbers go through makeCallMode
			// with the requested call type.
			if (number.startsWith("int")) {
				VippieApplication.callQuietly(from);
			} else {
				VippieApplication.makeCallMode(this, from, callType);
			}
			from.recycle();
		}
	}

	void loadMessages(String loadAddress, boolean showProgress) {
		if (showProgress) {
			setTitleText(R.string.msg_loading);
		}
		// Loading runs on its own MessageThreadLoader thread.
		new MessageThreadLoader(this, 0, loadAddress).start();
	}

	boolean sendTextMessage(String text, String login) {
		boolean sent;
		if (text != null && !text.trim().equals("")) {
			SipUri sipTo = getSipUri();
			// The id header is split from the text. Targets without the "int" prefix get the body
			// tilde-escaped with the wrapped id in front; "int" targets get the stripped body
			// without any id.
			String header = Message2.extractId(text);
			String body = Message2.stripId(text);
			if (!sipTo.getPlainUri().startsWith("int")) {
				String escaped = TildeEscaper.escape(body);
				body = Message2.wrapWithId(header) + escaped;
			}
			SipMessage message;
			// Message format 1 builds a CPIM message whose sender comes from the account's
			// callerId and realm, or null without an account. Every other format sends text/plain.
			if (VippieApplication.getSettings().getMessageFormat() == 1) {
				LogFacade.debug("Send message format: Message/CPIM");
				SipAccount account = VippieApplication.getSipManager().getAccount();
				SipUri from = account != null ? new SipUri(account.callerId, account.realm, null, "") : null;
				message = new CpimMessageBuilder().build(sipTo, from, Calendar.getInstance().getTime(), body);
			} else {
				LogFacade.debug("Send message format: Text/Plain");
				message = new SipMessage("text/plain", sipTo, null, body);
			}
			sent = VippieApplication.getInstance().getSipMessenger().sendMessage(message, login);
		} else {
			sent = false;
		}
		return sent;
	}

	boolean sendAttachmentMessage(String attachmentId, String login, int attachmentType, String fileName,
			String prefix) {
		boolean sent;
		if (attachmentId == null) {
			sent = false;
		} else {
			SipUri sipTo = getSipUri();
			// The id is parsed with Long.parseLong, so a non-numeric id throws
			// NumberFormatException to the caller. The prefix is prepended without tilde escaping.
			String attachmentText = AttachmentUtils.buildAttachmentMessage(Long.parseLong(attachmentId),
					attachmentType, fileName);
			SipMessage message;
			if (VippieApplication.getSettings().getMessageFormat() == 1) {
				LogFacade.debug("Send message format: Message/CPIM");
				SipAccount account = VippieApplication.getSipManager().getAccount();
				SipUri from = account != null ? new SipUri(account.callerId, account.realm, null, "") : null;
				message = new CpimMessageBuilder().build(sipTo, from, Calendar.getInstance().getTime(),
						prefix + attachmentText);
			} else {
				LogFacade.debug("Send message format: Text/Plain");
				message = new SipMessage("text/plain", sipTo, null, prefix + attachmentText);
			}
			sent = VippieApplication.getInstance().getSipMessenger().sendMessage(message, login);
		}
		return sent;
	}

	void onTypingChanged(boolean isTyping) {
		setTyping(isTyping);
	}

	void showSendError(String errorCode) {
		// Only error code "999" produces a toast; other codes are ignored.
		if ("999".equals(errorCode)) {
			Toast.makeText(appContext, "Problem with memory during attachment send", Toast.LENGTH_SHORT).show();
		}
	}

	void addContact(String number) {
		if (number != null) {
			attachmentHandler = new ContactAdder();
			// Request code 7 comes back to onActivityResult case 7, which forwards the result to
			// the adder stored here.
			attachmentHandler.addContact(this, number, 7);
		}
	}

	/**
	 * Clears the in-progress flag. reloadIfPending then replays a refresh that was requested
	 * meanwhile.
	 */
	void onLoadingFinished() {
		synchronized (this) {
			loadingMessages = false;
		}
	}

	void reloadIfPending() {
		synchronized (this) {
			if (reloadPending) {
				refreshMessages();
			}
		}
	}

	// Marks unread incoming messages of the thread as read.
	void markMessagesRead() {
		for (Message2 message : (Vector<Message2>) messageList) {
			// isOutgoing() returning 0 marks an incoming message. Each one that changes is saved
			// on its own.
			if (message.isOutgoing() == 0 && !message.isRead()) {
				message.markRead();
				messageService.saveMessage(message);
			}
		}
	}

	void takePicture() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// Uses one fixed file in the external storage root, so each capture overwrites the
		// previous one. Request 2 later crops it.
		attachmentUri = android.net.Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_sms_img.jpg"));
		intent.putExtra("output", attachmentUri);
		try {
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException ex) {
			// Without a camera app, the stack trace is only printed and nothing else happens.
			ex.printStackTrace();
		}
	}

	void dismissActionsPopup() {
		actionsPopup.dismiss();
	}

	void clearHistory() {
		try {
			// A null or empty address skips the delete. Failures are logged and the list is not
			// refreshed here.
			if (!StringUtils2.isEmpty(address)) {
				VippieApplication.getMessagesManager().deleteConversation(messagesType, address);
			}
		} catch (Exception ex) {
			LogFacade.error(ex);
		}
	}


}
