/*
 * Feeds the numbers of one contact into a list on ContactInfoActivity, one row per number, with
 * SIP numbers sorted first and entries of type 1 left out. getView inflates or reuses a row, keeps
 * its widgets in a ContactNumberViewHolder and calls bindRow. bindRow attaches fresh click
 * listeners for the entry and shows free call, video and SMS controls only for numbers the SIP
 * contact store knows. The rate-check listeners call back into the adapter: they set showCallRates
 * or showSmsRates and call sendCheckRate. A row shows a rate once rateCache holds a
 * RateCheckResult for its normalized number and the row is bound again. The activity's flags are
 * read once, at construction.
 */
package com.dalromex.vision.contacts;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.ratecheck.RateCheckResult;
import com.dalromex.vision.features.ratecheck.RateChecker;
import com.dalromex.vision.settings.SettingsHost;
import com.dalromex.vision.sip.SipContactStore;
import com.dalromex.vision.sip.SipServersManager;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipPresenceService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @class ContactNumbersAdapter
 * 
 *        This class is responsible for managing data between contact view and
 *        contact rows on ContactInfoActivity.
 * 
 */
final class ContactNumbersAdapter extends BaseAdapter {
	/**
	 * List of contacts to be displayed
	 */
	@SuppressWarnings("rawtypes")
	private List contacts;
	/**
	 * layout inflater
	 */
	private LayoutInflater inflater;

	/**
	 * Same object as activity; the listeners pass it on when they start calls and dialogs.
	 */
	Context context;

	/**
	 * The constructor casts the context to this type, so the adapter must be created with a
	 * ContactInfoActivity or construction fails with a ClassCastException.
	 */
	ContactInfoActivity activity;

	/**
	 * Vippie rate checking service
	 */
	private RateChecker rateService;

	/**
	 * Rate check results keyed by number.
	 */
	public HashMap rateCache = new HashMap();

	/**
	 * Set by CheckRateCallListener; while true, bindRow shows the cached call rate instead of the
	 * check control for every number found in rateCache.
	 */
	boolean showCallRates = false;

	/**
	 * SMS counterpart of showCallRates, set by CheckRateSmsListener and shown from the secondRate
	 * of the cached result.
	 */
	boolean showSmsRates = false;

	/**
	 * When true, CallClickListener and TransferGsmClickListener return the chosen uri as the
	 * activity's result instead of placing a call.
	 */
	boolean transferToVoip = false;

	/**
	 * When true, getView hides the free SMS, international SMS and add-to-favourites rows of every
	 * row after it is bound.
	 */
	private boolean hideFreeRows = false;

	/**
	 * Decides whether SIP rows show the free SMS button (VISIBLE) or drop it from the layout
	 * (GONE).
	 */
	private boolean showSmsButton = true;


	/**
	 * @constructor
	 * @param c
	 *            context from wherein this adapter is called.
	 * @param d
	 *            List of contacts to be used.
	 */
	@SuppressWarnings("rawtypes")
	public ContactNumbersAdapter(Context c, List d) {
		// The caller's list is kept, not copied, so the sort below reorders the caller's list in
		// place.
		contacts = d;
		SipPresenceComparator comparator = new SipPresenceComparator();
		// Collections.sort is stable and the comparator only separates SIP from other numbers, so
		// SIP entries move to the top and each group keeps its order; e.g. [home, sipA, mobile,
		// sipB] becomes [sipA, sipB, home, mobile].
		Collections.sort(contacts, comparator);
		inflater = LayoutInflater.from(c);
		rateService = VippieApplication.getFeatures().getCache();
		context = c;
		activity = (ContactInfoActivity) context;
		// These three flags are read only here; changing them on the activity later does not
		// affect this adapter.
		transferToVoip = activity.isTransferToVoip();
		hideFreeRows = activity.isHideFreeRows();
		showSmsButton = activity.isShowSmsButton();
	}

	/**
	 * Makes rows show their check-rate controls again on the next bind; entries already in
	 * rateCache are kept.
	 */
	public final void clearRateFlags() {
		showCallRates = false;
		showSmsRates = false;
	}

	/**
	 * Returns a copy of the contact list without SIP URI entries (type 1).
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List getVisibleContacts() {
		// Works on a copy so that removing entries never changes contacts itself.
		List list = new ArrayList();
		list.addAll(contacts);

		// Decrementing i after a removal re-checks the element that slid into slot i; e.g. in
		// [sip1, sip2, mobile] both type 1 entries are removed at index 0 and only mobile remains.
		for (int i = 0; i < list.size(); ++i) {
			ContactEntry entry = (ContactEntry) list.get(i);
			if (entry.getType() == 1) {
				list.remove(i);
				i--;
			}
		}

		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Builds a new filtered copy on every call, so the count and positions always follow the
		// current contents of contacts.
		return getVisibleContacts().size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int pos) {
		// pos indexes the filtered list, not contacts; a position outside it makes ArrayList.get
		// throw IndexOutOfBoundsException.
		return getVisibleContacts().get(pos);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an id changes whenever entries above it are added or
		// removed.
		return pos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ContactEntry entry = (ContactEntry) getItem(pos);
		ContactNumberViewHolder viewHolder;

		/**
		 * Load layout for row (reuse existing or if not exist create a new one).
		 */
		if (convertView == null) {
			// New row: each child is looked up once here and kept in the holder, which is stored
			// as the view's tag.
			convertView = inflater.inflate(R.layout.contact_info_number_row_new, null);
			convertView.setFocusable(true);
			viewHolder = new ContactNumberViewHolder(this);

			viewHolder.type = (TextView) convertView.findViewById(R.id.contacts_info_numbers_type);
			viewHolder.number = (TextView) convertView.findViewById(R.id.contacts_info_numbers_number);

			viewHolder.freeCallButton = (ImageButton) convertView.findViewById(R.id.vippie_freecall);
			viewHolder.freeVideoButton = (ImageButton) convertView.findViewById(R.id.vippie_freevid);
			viewHolder.freeSmsButton = (ImageButton) convertView.findViewById(R.id.vippie_freesms);

			viewHolder.platform = (ImageView) convertView.findViewById(R.id.contact_info_platform);

			viewHolder.freeCallRow = (LinearLayout) convertView.findViewById(R.id.vippie_freecall_row);
			viewHolder.freeSmsRow = (LinearLayout) convertView.findViewById(R.id.vippie_freesms_row);

			viewHolder.callCheckRate = (ViewSwitcher) convertView.findViewById(R.id.call_checkrate_check);
			viewHolder.smsCheckRate = (ViewSwitcher) convertView.findViewById(R.id.sms_checkrate_check);
			viewHolder.callRate = (TextView) convertView.findViewById(R.id.call_rate);
			viewHolder.smsRate = (TextView) convertView.findViewById(R.id.sms_rate);

			viewHolder.intCallButton = (ImageButton) convertView.findViewById(R.id.contact_int_call);
			viewHolder.intCallRow = (LinearLayout) convertView.findViewById(R.id.contact_int_call_row);
			viewHolder.intSmsButton = (ImageButton) convertView.findViewById(R.id.contact_int_sms);
			viewHolder.intSmsRow = (LinearLayout) convertView.findViewById(R.id.contact_int_sms_row);

			viewHolder.addFavButton = (ImageButton) convertView.findViewById(R.id.contact_add_to_fav);
			viewHolder.addFavRow = (LinearLayout) convertView.findViewById(R.id.contact_add_to_fav_row);

			bindRow(viewHolder, entry, convertView);
			convertView.setTag(viewHolder);
		}
		else {
			// Recycled row: the widgets come from the tag, but bindRow must run again because the
			// row last showed a different entry.
			viewHolder = (ContactNumberViewHolder) convertView.getTag();
			bindRow(viewHolder, entry, convertView);
		}

		// Runs after bindRow because bindRow makes freeSmsRow visible for SIP numbers, so hiding
		// here lets the flag win. bindRow never shows intSmsRow or addFavRow again, which holds
		// because hideFreeRows does not change after construction.
		if(hideFreeRows){
			ContactNumbersAdapter.setViewVisible(false, viewHolder.freeSmsRow);
			ContactNumbersAdapter.setViewVisible(false, viewHolder.intSmsRow);
			ContactNumbersAdapter.setViewVisible(false, viewHolder.addFavRow);
		}

		return convertView;
	}

	/**
	 * Bind data row to view
	 * 
	 * @param viewHolder
	 * @param entry
	 * @param convertView
	 */
	private void bindRow(ContactNumberViewHolder viewHolder, final ContactEntry entry, View convertView) {
		SipContactStore contactStore = VippieApplication.getSipManager().getContactStore();

		// The number is normalized before every lookup so the contact store, the comparator and
		// rateCache all use the same key form.
		String na = SipContactStore.normalizeNumber(entry.getUri().getPlainUri());
		if (contactStore.isSipNumber(na)) {
			viewHolder.type.setText(ContactNumbersAdapter.phoneTypeLabel(entry.getType()));
			
			if (contactStore.isVideoDisabled(na)) {
				viewHolder.freeVideoButton.setEnabled(false);
			} else {
				viewHolder.freeVideoButton.setEnabled(true);
			}
			viewHolder.freeSmsButton.setVisibility(showSmsButton ? View.VISIBLE : View.GONE);

			// New listeners are made on every bind so a recycled row acts on the entry it now
			// shows. One listener serves both the button and its row, so a tap on either one does
			// the same thing.
			CallClickListener sipClickListener = new CallClickListener(this, entry);
            viewHolder.freeCallButton.setOnClickListener(sipClickListener);
            viewHolder.freeCallRow.setOnClickListener(sipClickListener);
            
            viewHolder.freeVideoButton.setOnClickListener(new VideoCallClickListener(this, entry));
            
            SmsClickListener smsClickListener = new SmsClickListener(this, entry);
            viewHolder.freeSmsButton.setOnClickListener(smsClickListener);
            viewHolder.freeSmsRow.setOnClickListener(smsClickListener);

			ContactNumbersAdapter.logPresence(true, entry);
			ContactNumbersAdapter.setPlatformIcon(true, viewHolder, entry);
			ContactNumbersAdapter.setRowVisibility(viewHolder, true);
            convertView.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.type.setText(ContactNumbersAdapter.phoneTypeLabel(entry.getType()));
			ContactNumbersAdapter.logPresence(false, entry);
			ContactNumbersAdapter.setPlatformIcon(false, viewHolder, entry);
			// Non-SIP numbers lose the free call and SMS rows. Listeners left from an earlier SIP
			// bind stay attached, but their rows are gone.
			ContactNumbersAdapter.setRowVisibility(viewHolder, false);
			convertView.setVisibility(View.VISIBLE);
		}

		// International actions are wired for every entry, SIP or not: the call button and row go
		// to TransferGsmClickListener, the SMS button and row to IntCallClickListener.
		TransferGsmClickListener intButtonListener =new TransferGsmClickListener(this, entry);
        viewHolder.intCallButton.setOnClickListener(intButtonListener);
		viewHolder.intCallRow.setOnClickListener(intButtonListener);
		IntCallClickListener intSmsListener = new IntCallClickListener(this, entry);
        viewHolder.intSmsButton.setOnClickListener(intSmsListener);
        viewHolder.intSmsRow.setOnClickListener(intSmsListener);

		String number = SipContactStore.normalizeNumber(entry.getUri().getPlainUri());

		// The rate replaces the check control only when rates were requested and a result for this
		// normalized number is cached. Otherwise the switcher is reset to child 0 and gets a
		// listener bound to the current number.
		if (showCallRates && rateCache.containsKey(number)) {
			viewHolder.smsCheckRate.setDisplayedChild(0);
			viewHolder.callRate.setText(((RateCheckResult) rateCache.get(number)).rate);
			viewHolder.callCheckRate.setVisibility(View.GONE);
			viewHolder.callRate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.callCheckRate.setDisplayedChild(0);
			viewHolder.callCheckRate.setVisibility(View.VISIBLE);
			viewHolder.callRate.setVisibility(View.GONE);
			viewHolder.callCheckRate.setOnClickListener(new CheckRateCallListener(this, viewHolder, number));
		}

		if (showSmsRates && rateCache.containsKey(number)) {
			viewHolder.smsCheckRate.setDisplayedChild(0);
			// The SMS column reads secondRate from the same RateCheckResult as the call column, so
			// one check can fill both.
			viewHolder.smsRate.setText(((RateCheckResult) rateCache.get(number)).secondRate);
			viewHolder.smsCheckRate.setVisibility(View.GONE);
			viewHolder.smsRate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.smsCheckRate.setDisplayedChild(0);
			viewHolder.smsCheckRate.setVisibility(View.VISIBLE);
			viewHolder.smsRate.setVisibility(View.GONE);

			viewHolder.smsCheckRate.setOnClickListener(new CheckRateSmsListener(this, viewHolder, number));
		}

		// The raw plain URI is displayed, while all the lookups above use the normalized form.
		viewHolder.number.setText(entry.getUri().getPlainUri());
	}

	
	/**
	 * Null or empty numbers are ignored. Exceptions from the settings or the rate service are
	 * logged and not passed on, and the debug line is written whether or not checkRate succeeded.
	 */
	protected final void sendCheckRate(String number) {
		if (number != null && number.length() != 0) {
			try {
				SettingsHost settings = VippieApplication.getSettings();
				settings.getCallerId();
				settings.getPassword();
				rateService.checkRate(number);
			} catch (Exception e) {
				LogFacade.error(e);
			}
			LogFacade.debug("Checkrae message sent");
		}
	}

	/**
	 * 
	 * @param visible
	 * @param holder
	 */
	private static void setRowVisibility(ContactNumberViewHolder holder, boolean visible) {
		// Only the free call and free SMS rows are switched; the other rows keep their current
		// visibility.
		if(visible) {
			ContactNumbersAdapter.setViewVisible(true, holder.freeSmsRow);
			ContactNumbersAdapter.setViewVisible(true, holder.freeCallRow);
		}
		else {
			ContactNumbersAdapter.setViewVisible(false, holder.freeSmsRow);
			ContactNumbersAdapter.setViewVisible(false, holder.freeCallRow);
		}
	}

	/**
	 * 
	 * @param visible
	 * @param view
	 */
	private static void setViewVisible(boolean visible, View view) {
		// A null view is skipped. GONE, unlike INVISIBLE, also gives up the view's space in the
		// layout.
		if (view != null) {
			if (visible) {
				view.setVisibility(View.VISIBLE);
			}
			else {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns ID of label corresponding to type of this entry. By type we mean
	 * kind of contact phone like work, home, mobile etc.
	 * 
	 * @param type
	 *            one of CONTACT_TYPE_* types.
	 * 
	 * @return id of label (res\value) for phone type.
	 */
	private static int phoneTypeLabel(int type) {
		// For example, type 3 gives the mobile label, and any value outside 1 to 5, such as 0 or
		// 7, falls back to the other label.
		switch (type) {
			case 1:
				return R.string.phone_type_sip_uri;
			case 2:
				return R.string.phone_type_home;
			case 3:
				return R.string.phone_type_mobile;
			case 4:
				return R.string.phone_type_work;
			case 5:
				return R.string.phone_type_xmpp;
			default:
				return R.string.phone_type_other;
		}
	}

	private static void logPresence(boolean podpis, ContactEntry entry) {
	    // Presence is queried only when podpis is true, and the status is only logged; nothing on
	    // the row changes.
	    if(podpis == true) {
			SipPresenceService presenceService = VippieApplication.getSipManager().getPresenceService();
			SipContactStore contactStore = VippieApplication.getSipManager().getContactStore();
		
			String currentUri = entry.getUri().getPlainUri();
			if(currentUri != null) {
					 // Presence is looked up for the SIP user that the store maps the normalized
					 // number to, on the server that SipServersManager resolves for that user.
					 currentUri = contactStore.getSipUser(SipContactStore.normalizeNumber(currentUri)); 
					 
					 String host = SipServersManager.resolveServer(currentUri);
					                   
					SipUri uri = SipUri.create(currentUri, host, "", "");
					if(uri != null) {
						PresenceStatus status = presenceService.getPresence(uri);
						LogFacade.debug("ContactInfoActivity: sipuri: " + uri.toString() + "presence status: " + status.getStatus());
					}
			}		
	    }
	}

	private static void setPlatformIcon(boolean visible, ContactNumberViewHolder holder, ContactEntry entry) {
		if (visible) {
            String number = SipContactStore.normalizeNumber(entry.getUri().toString());

            String platformString = VippieApplication.getSipManager().getContactStore().getPlatform(number);

            int iconRes = 0;

            // The four known platform codes each pick an icon; any other string leaves iconRes at
            // 0.
            if (platformString.equals("and")) {
                iconRes = R.drawable.platform_android;
            } else if (platformString.equals("ios")) {
                iconRes = R.drawable.platform_iphone;
            } else if (platformString.equals("bb")) {
                iconRes = R.drawable.platform_bb;
            } else if (platformString.equals("sym")) {
                iconRes = R.drawable.platform_symbian;
            }

            holder.platform.setImageResource(iconRes);
            holder.platform.setVisibility(View.VISIBLE);
            // With the icon shown the number is centred; without it the number is right-aligned
            // and vertically centred.
            holder.number.setGravity(Gravity.CENTER);
		}
		else {
			holder.platform.setVisibility(View.GONE);
			holder.number.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}
}
