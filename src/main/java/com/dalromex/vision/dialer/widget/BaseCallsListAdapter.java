/*
 * Turns a list of call holders into list rows that show each call's name, state, a running timer
 * and an avatar or conference icon. getView inflates a row once and keeps its child views in a
 * CallRowHolder stored as the view tag. When a row is reused, getView reads that holder back and
 * refills the views. The title comes from getDisplayName, which prefers a matched contact's name
 * over the remote display name, and the state text comes from getState. Avatars are read from
 * image files named after the remote user or from the contact cache, and conference calls get a
 * fixed conference image.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.contacts.ContactsRepository;
import com.dalromex.vision.util.BitmapCallback;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.contact.ContactProvider;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipConferenceCall;
import com.jalvatra.util.LogFacade;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public abstract class BaseCallsListAdapter extends BaseAdapter {
	
	/**
	 * Each element must be a CallHolder, because getView casts it, and getCount reports this
	 * list's size.
	 */
	private final List items;
	private final LayoutInflater inflater;
	/**
	 * getDisplayName reads this for the default contact name, and releaseContext sets it to null.
	 */
	private Context context;
	
	private SipCall selectedCall;
	
    /**
     * Passed to the contact cache when a contact's image is loaded for a call with no stored
     * avatar.
     */
    private BitmapCallback avatarConfig;
	
	/**
	 * Keeps a reference to the given list itself, so later changes to it appear once the adapter
	 * is told the data changed.
	 */
	public BaseCallsListAdapter(Context applicationContext, List items) {
		this.context = applicationContext;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
	  CallHolder ch = (CallHolder)items.get(index);
	    CallRowHolder viewHolder;
	    // A new row is inflated and its children looked up once; a recycled row takes the holder
	    // from its tag and skips the findViewById calls.
	    if (convertView == null) {
	      convertView = inflater.inflate(R.layout.calling_calls_list_row, null);
	      viewHolder = new CallRowHolder(this);
	      viewHolder.numberView = (TextView)convertView.findViewById(R.id.calls_list_row_number);
	      viewHolder.stateView = (TextView)convertView.findViewById(R.id.calls_list_row_state);
	      viewHolder.timerView = (Chronometer)convertView.findViewById(R.id.calls_list_row_timer);
	      viewHolder.timerRow = (TableRow)convertView.findViewById(R.id.calls_list_row_timer_table_row);
	      viewHolder.iconView = (ImageView)convertView.findViewById(R.id.calls_list_row_icon);
	      viewHolder.qualityIndicator = (ImageView)convertView.findViewById(R.id.calls_list_row_quality_indicator);
	      convertView.setTag(viewHolder);
	    }
	    else {
	      viewHolder = (CallRowHolder)convertView.getTag();
	    }
	    viewHolder.numberView.setText(getDisplayName(ch.sipCall));
	    LogFacade.debug((new StringBuilder()).append("CallsListAdapter displayname in getVIew : ").append(viewHolder.numberView.getText()).toString());
	    // The chronometer base is set only when the call is connected and the timer row is not yet
	    // shown, so a redraw does not restart a running timer. In every other case the timer is
	    // stopped and its row is hidden (8 is GONE, 0 is VISIBLE).
	    if (ch.sipCall.isConnected() && !viewHolder.timerRow.isShown()){	      
	      viewHolder.timerView.stop();
	      // offset between wall-clock time and elapsed realtime used by the chronometer
	      long millis = Calendar.getInstance().getTimeInMillis() - SystemClock.elapsedRealtime();
	      // Moves the connect time, taken as wall-clock milliseconds, onto the elapsed-realtime
	      // scale the chronometer counts from. For example, a call connected 90 s ago gets base =
	      // elapsedRealtime - 90000, so the timer reads 01:30.
	      long base = ch.sipCall.getConnectTime() - millis;
	      viewHolder.timerView.setBase(base);
	      viewHolder.timerView.start();
	      viewHolder.timerRow.setVisibility(0);
	    }
	    else{
	      viewHolder.timerView.stop();
	      viewHolder.timerRow.setVisibility(8);
	    }
	    if (ch.sipCall.isConference()){
	      viewHolder.qualityIndicator.setImageResource(R.drawable.call_menu_add_conference);
	    }
	    viewHolder.stateView.setText(getState(ch.sipCall));
	    String avatarPath;
	    SipCall scall = ch.sipCall;
	    // The stored avatar path is looked up by the user part of the remote address, not by its
	    // display name.
	    avatarPath = scall.getRemoteAddress().getUser();
	    avatarPath=VippieApplication.getSipManager().getAvatarManager().getAvatarPath(avatarPath);
	    
	    // The literal string "null" means no stored avatar; in that case the contact cache
	    // supplies the image, matched by the remote display name.
	    if(!"null".equals(avatarPath)){
	    	BufferedInputStream bis = null;
	    	try {
	    		// The stream is closed in finally whether or not decoding works, and a file that
	    		// does not decode leaves the icon as it was.
	    		bis = new BufferedInputStream(new FileInputStream(avatarPath));
				Bitmap bMap = BitmapFactory.decodeStream(bis);
				if(bMap!=null){
					LogFacade.verbose("CallsListAdapter setting avatar: "+avatarPath);
					viewHolder.iconView.setImageBitmap(bMap);
				}
			} catch (FileNotFoundException e) {
				LogFacade.error("MessagesThreadsListAdapter: error reading file from path: "+avatarPath, e);
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						LogFacade.error("CallsListAdapter: error closing file: "+avatarPath, e);
					}
				}
			}
	    }else{
	    	ContactProvider contactCache = VippieApplication.getContactCache();
	        
	        Contact contact = null;
	        String contactName = scall.getRemoteAddress().getDisplayName();
	        if(contactName != null){
	        	contact = contactCache.findContactByName(contactName, true);
	        }
	        
	        if(contact != null){
	        	Bitmap bitmap = VippieApplication.getContactCache().getContactImage(contact, avatarConfig);
	        	if(bitmap != null){
	        		LogFacade.verbose("CallsListAdapter setting empty avatar");
	        		viewHolder.iconView.setImageBitmap(bitmap);
	        	}
	        }
	    	
	    }
	    Bitmap avatarImage = null;
    	// Every branch of this block sets the icon to one of three images: the conference image,
    	// the avatar file of the contact's first entry, or the default contact image.
    	if(!ch.sipCall.isConference()){    		
    		Contact c = ContactsRepository.getInstance().findContactByName(ch.sipCall.getRemoteAddress().getUser(), true);
    		if (c != null && c.getId() >= 0){
    			List entries;
    			entries = c.getEntries();

    			if (entries.size() > 0){
    			    // Only the first entry's URI user names the file: user 1234 reads
    			    // avatars/1234.jpg in the fixed directory. decodeFile returns null for a
    			    // missing file, which then falls back to the default icon.
    			    String key = ((ContactEntry)entries.get(0)).getUri().getUser();
    			    if (key != null){
    				avatarImage = BitmapFactory.decodeFile("/sdcard/Vippie/avatars/" + key + ".jpg");
    			    }
    			}

    			if (avatarImage != null){
    				viewHolder.iconView.setImageBitmap(avatarImage);
    			} 
    			else{
    				viewHolder.iconView.setImageResource(R.drawable.ic_list_contact);
    			}

    		}
    		else {
    			VippieApplication.getSipManager();
    			List entries = null;
    			if (c != null) {
    				entries = c.getEntries();
    			}

    			if (entries != null && entries.size() > 0){
    			    String key = ((ContactEntry)entries.get(0)).getUri().getUser();
    			    if (key != null){
    				avatarImage = BitmapFactory.decodeFile("/sdcard/Vippie/avatars/" + key + ".jpg");
    			    }
    			}

    			if (avatarImage != null){
    				viewHolder.iconView.setImageBitmap(avatarImage);
    			} else {
    				viewHolder.iconView.setImageResource(R.drawable.ic_list_contact);
    			}
    		} 

    	} else {
    		viewHolder.iconView.setImageResource(R.drawable.calls_list_conference);
    	}
	    return convertView;
	  }
	  
	  /**
	   * For a conference, the title is each member's name in call order, joined by newlines with
	   * none at the end (three members give "A\nB\nC"). For a single call, it is the matched
	   * contact's name, else the remote display name, else the default contact string.
	   */
	  private String getDisplayName(SipCall call) {
		  String name;
		 if (call instanceof SipConferenceCall)
		    {
		      SipConferenceCall conference = (SipConferenceCall)call;
		      int conferenceSize = conference.getCallCount();
		      String conferenceContacts = "";
		      for (int i = 0; i < conferenceSize; i++)
		      {
		        String contact = getDisplayName(conference.getCall(i));
		        conferenceContacts = conferenceContacts + contact;
		        if (i < conferenceSize - 1) {
		          conferenceContacts = conferenceContacts + "\n";
		        }
		      }
		      name = conferenceContacts;
		    }
		    else
		    {
		      LogFacade.debug((new StringBuilder()).append("CallsListAdapter: calling to ").append(call.getRemoteAddress().getDisplayName()).toString());
		      name = call.getRemoteAddress().getDisplayName();
		      Contact contact = null;
		      if (name != null)
		    	  contact = ContactsRepository.getInstance().findContactByName(name, true);
		      // A contact replaces the display name only when it is found with an id of 0 or more
		      // and a non-null name.
		      if ((contact == null) || (contact.getId() < 0L))
		      {	      	  	
		        if (name != null)
		        {
		          LogFacade.debug("CallsListAdapter: has display name");
		        }
		        else {
		          name = context.getString(R.string.contact_name_default);
		        }
		      }
		      else
		      {
		        String tmp = contact.getName();
		        if (tmp == null) {
		          if (name != null)
		          {
		            LogFacade.debug("CallsListAdapter: has display name");
		          }
		          else {
		            name = context.getString(R.string.contact_name_default);
		          }

		        }
		        else
		        {
		          name = tmp;
		        }
		      }

		    }
		    return name;
		  }
	  	
		/**
		 * Maps the numeric call state to a string resource id. States 0 and 2 both read as
		 * dialing. State 4 is shown as local hold first, then remote hold, then active. Any other
		 * state gives 0.
		 */
		private static int getState(SipCall call) {
	    int id;
	    switch (call.getState()) {
	      case 0:
	      case 2:
	    	  id = R.string.call_state_dialing;
	    	  break;
	      case 1:
	    	  id = R.string.call_state_incoming;
	    	  break;
	      case 3:
	    	  id = R.string.call_state_ringing;
	    	  break;
	      case 4:
	    	  id = call.isOnHold() ? R.string.call_state_hold : call.isRemoteOnHold() ? R.string.call_state_remote_hold : R.string.call_state_active;
	    	  break;
	      case 5:
	    	  id = R.string.call_state_disconnected;
	    	  break;
	      default:
	    	  id = 0;
	    	  break;
	    }
	    	
	    return id;

	  	}		
	  

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the element stored in items.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * getDisplayName reads this context when a call has neither a display name nor a named
	 * contact.
	 */
	public final void releaseContext() {
	  this.context = null;   
	}
	
  public final void setSelectedCall(SipCall selectedCall)
  {
    this.selectedCall = selectedCall;
  }
}
