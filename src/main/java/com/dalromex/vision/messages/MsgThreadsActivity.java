/*
 * Lists message conversations and lets the user start a new message, call a contact, delete a
 * thread or add a contact from it. onResume registers this activity with the message store and a
 * SIP presence listener, clears the list and starts an AllThreadsLoaderThread; onPause removes
 * both registrations. Both kinds of loader thread report through the one shared handler. Each new
 * loader replaces the previous one after the old loader's handler is cleared. A status change from
 * the store starts a ThreadLoaderThread with that status value.
 */
package com.dalromex.vision.messages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ContactAdder;
import com.dalromex.vision.contacts.XmppContactActivity;
import com.dalromex.vision.dialer.widget.buttons.DialpadButton;
import com.dalromex.vision.messages.widget.MessageThreadsList;
import com.dalromex.vision.service.xmpp.XmppContact;
import com.dalromex.vision.service.xmpp.XmppMarker;
import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.messages.Conversation;
import com.jalvatra.sip.SipMessageHandler;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

public class MsgThreadsActivity extends VippieActivity implements View.OnClickListener, MessageListener {
	
	MessageThreadsList threadsList;
	/**
	 * Created together with the activity on the main thread, so it is bound to the main looper;
	 * each loader thread is given this handler through setHandler.
	 */
	Handler handler = new ThreadsHandler(this);
	/**
	 * Static, so it reflects the last instance to resume or pause: it is set true at the end of
	 * onResume and false after super.onPause.
	 */
	private static boolean resumed = false;
	private MessageStore messenger;
	private ImageButton newButton;
	private LinearLayout emptySection;
	private TextView messageText;
	private ThreadLoaderThread loadTask;
	private AllThreadsLoaderThread refreshTask;
	private ContactAdder callStarter;
	private XmppMarker xmppListener = new MsgThreadsXmppListener(this);
	/**
	 * Given to the thread list as its listener in onCreate, and cancelled first in onDestroy.
	 */
	private final AvatarCallback cleanupTask = new AvatarCallback(this);
	private SipMessageHandler sipListener = new SipEventListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.messages_title);
		
		setContentView(R.layout.messages_threads);
		messageText = (TextView) findViewById(R.id.messages_message);
		DialpadButton.setDialpadFont(this, messageText);
		
		emptySection = (LinearLayout) findViewById(R.id.messages_threads_empty_section);
		emptySection.setOnClickListener(this);
		
		newButton = (ImageButton) findViewById(R.id.btn_messages_new);
		newButton.setOnClickListener(this);		
		
		threadsList = (MessageThreadsList) this.findViewById(R.id.messages_threads_list);
		threadsList.setOnItemClickListener(new ThreadItemClickListener(this));
		threadsList.setThreadListener(cleanupTask);
		
		messenger = VippieApplication.getMessagesManager();
		// messenger has to be set here, because onResume and onPause use it without a null check.
		registerForContextMenu(threadsList);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume registers both listeners and the matching pause unregisters them, so the two
		// calls stay paired.
		messenger.registerListener(this);
		VippieApplication.getSipManager().getPresenceService().addPresenceListener(sipListener);
		// The list is emptied and the loading text shown before the refresh starts, so threads
		// from an earlier visit are cleared from the list while it runs.
		this.threadsList.clearThreads();
		this.messageText.setText(R.string.msg_loading);
		setEmptySectionVisible(View.VISIBLE);
		startRefreshTask();
		resumed = true;
	}
	
	@Override
	protected void onPause() {
		messenger.unregisterListener(this);
		VippieApplication.getSipManager().getPresenceService().removePresenceListener(sipListener);
		super.onPause();
		resumed=false;
	}
	
	public static boolean isOnScreen() {
		return resumed;
	}

	/** The kinds of message whose threads are listed: SIP (0); XMPP has no connection here. */
	static int[] getServiceTypes() {
		return new int[] { 0 };
	}
	
	@Override
	protected void onDestroy() {
		// The avatar callback is cancelled before the list it was given to is released.
		cleanupTask.cancel();
		// Unregister the context menu and release the list reference
		unregisterForContextMenu(threadsList);
		threadsList = null;
		
		// Each loader's handler is cleared before its reference is dropped; the threads themselves
		// are not stopped here.
		if (loadTask != null)
			loadTask.setHandler(null);
		loadTask = null;
		if (refreshTask != null)
			refreshTask.setHandler(null);
		refreshTask = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)	{
		boolean eatKey = false;
		switch(keyCode) {
			// Back skips the superclass handler and reports false, here and in onKeyUp.
			case KeyEvent.KEYCODE_BACK:
				break;
			// The call key is consumed and ignored on this screen.
			case KeyEvent.KEYCODE_CALL:
				eatKey = true;
				break;
			default:
				eatKey = super.onKeyDown(keyCode, event); 
		}
		return eatKey;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean eatKey = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				break;
			default:
				eatKey = super.onKeyUp(keyCode, event);
		}
		return eatKey;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        
        AdapterView.AdapterContextMenuInfo info;
        
        // Only AdapterContextMenuInfo carries the row position. Any other menu info is logged, and
        // no menu is built.
        try 
        {
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;            
        } 
        catch (ClassCastException e) 
        {
        	LogFacade.error(e);        	
            return;
        }
        
        // The row position is used directly as the adapter index of the conversation.
        Conversation selectedThread = (Conversation) threadsList.getAdapter().getItem(info.position);
        String title = selectedThread.getTitle();
        title = VippieApplication.lookupContactName(title);
        menu.setHeaderTitle(title);

        // Item ids match the cases of onMenuItemSelected: 0 call, 1 delete, 2 add XMPP contact, 3
        // add to phonebook. Kinds other than 0 and 1 get no items, only the header.
        switch (selectedThread.getKind()) {
        	case 1:
        		// A failure adding the XMPP entry is only logged as a warning, so Delete is still
        		// added.
        		try{
        			menu.add(0, 2, 0, R.string.menu_add_xmpp_contact);
        		} catch (Exception e) {
        			LogFacade.warn(e);
        		}
        		menu.add(0, 1, 0, R.string.menu_delete);
        		break;
        	case 0:
        		menu.add(0, 0, 0, R.string.menu_call);
        		menu.add(0, 1, 0, R.string.menu_delete);
    			// title is reused for the resolved display name, with the default contact-name
    			// string as the fallback.
    			title = VippieApplication.resolveDisplayName(
    					VippieApplication.getContactCache().findContactByName(selectedThread.getTitle(), true),
    					getString(R.string.contact_name_default));
        		// Add to phonebook appears only when the resolved name equals that default string.
        		if (getString(R.string.contact_name_default).equals(title))
        			menu.add(0, 3, 0, R.string.menu_add_to_phonebook);
        		break;
        	default:
        		break;
        }
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        // Without adapter menu info there is no row to act on, so the superclass handles the item.
        if (info == null)
        	return super.onMenuItemSelected(featureId, item);
        
        Conversation selectedThread = (Conversation) this.threadsList.getAdapter().getItem(info.position);
        
        switch (item.getItemId()) {
        
        case 0: {
        	LogFacade.debug("MessagesActivity: ContextMenu: Call");        	
         	String title = selectedThread.getTitle();
         	String chatId = selectedThread.getLastMessage().getChatId();
         	
         	// The call goes ahead only when the title and a non-empty chat id both exist. The chat
         	// id becomes the SIP address and the title is passed along to SipUri.create.
         	if (title != null && chatId != null && !"".equals(chatId)) {
         		String sipAddress = chatId;
         		SipUri uri = SipUri.create(sipAddress, "", title,"");
         		// Chat ids starting with "int" go through callQuietly; all others go through
         		// makeCall.
         		if(sipAddress.startsWith("int")) {
         			VippieApplication.callQuietly(uri);
         		}else{
         			VippieApplication.makeCall(this, uri, true);            
         		}
         		// The uri is released after either call path returns.
         		uri.release();
         	}
            return true;         	
        }
        case 1: {
        	LogFacade.debug("MessagesActivity: ContextMenu: Delete");
        	String title = selectedThread.getTitle();
        	if (title != null) {
        		try { 
        			MessageStore messenger = VippieApplication.getMessagesManager();           			
        			// Deletion uses the conversation's kind and title. Any exception is logged,
        			// and the item still counts as handled.
        			messenger.deleteConversation(selectedThread.getKind(), title);
        		} catch (Exception e) {
        			LogFacade.error(e);        			
        		} 
        	}
            return true;
        }
        case 2: { // create XMPP contact

        	String jid = selectedThread.getTitle();
			Intent intent = new Intent(this,XmppContactActivity.class);
			// Request code 101 is set on the intent and used for startActivityForResult;
			// onActivityResult reads the contact for 101.
			XmppContactActivity.setRequestCode(intent, 101);
			if(jid != null)
			intent.putExtra("jid", jid);
        	this.startActivityForResult(intent, 101);
            return true;
        }
        case 3: {
        	// The number is the title with "00" in front. The adder is kept in callStarter, and
        	// onActivityResult hands it the result for request code 1.
        	String jid = "00" + selectedThread.getTitle();
        	if(jid != null) {
        		callStarter = new ContactAdder();
        		callStarter.addContact(this, jid, 1);
        	}
        	return true;
        }
        default:
            return super.onMenuItemSelected(featureId, item);
        } 
    }
	
	/**
	 * Synchronized replacement: the previous loader loses its handler before the new one, given
	 * the status value, is started.
	 */
	private synchronized void startLoading(int getCounters) {
		if (loadTask != null)
			loadTask.setHandler(null);
		loadTask =
			new ThreadLoaderThread(getCounters);
		loadTask.setHandler(handler);
		loadTask.start();
	}
	
	private void setEmptySectionVisible(int visibility) {
		emptySection.setVisibility(visibility);
	}
	
	/**
	 * Same replacement pattern as startLoading, used for the loader of all threads.
	 */
	private synchronized void startRefreshTask() {
		if (refreshTask != null)
			refreshTask.setHandler(null);
		refreshTask = new AllThreadsLoaderThread();
		refreshTask.setHandler(handler);
		refreshTask.start();
	}

	protected final void hideEmptyMessage() {
		setEmptySectionVisible(LinearLayout.GONE);
		messageText.setText(null);
	}
	
	protected final void showEmptyMessage() {
		setEmptySectionVisible(LinearLayout.VISIBLE);
		messageText.setText(R.string.messages_empty_list);
	}
  
	@Override
	public void onClick(View v) {
	final Intent intent;
		// A tap on the new button or on the empty section opens MessagesActivity with
		// MESSAGES_TYPE 0.
		if (v == newButton || v == emptySection) {
			intent = new Intent(this, MessagesActivity.class);
			intent.putExtra("MESSAGES_TYPE", 0);
			startActivity(intent);
		}
    }

	/**
	 * Every status change starts a fresh ThreadLoaderThread, replacing any earlier one.
	 */
	@Override
	public final void onStatusChanged(int status) {
		startLoading(status);
	}
	
	
	/**
	 * Incoming messages are ignored here; only status changes reload the threads.
	 */
	@Override
	public final void onMessageReceived(Message2 message) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);    	
    	// Results other than RESULT_OK are ignored for both request codes.
    	if (resultCode == RESULT_OK) {
    		switch (requestCode) {
    		case 1: {
    			if (callStarter != null) 
    				callStarter.handleResult(this, resultCode, data);
    			break;
    		}
    		case 101: {
    			// The returned XMPP contact is only logged.
    			XmppContact contact = data.getParcelableExtra("contact");
    			LogFacade.debug(String.format("XMPP adding contact: %s", contact));
        		break;
        	}
    		}
    	}
    }
}
