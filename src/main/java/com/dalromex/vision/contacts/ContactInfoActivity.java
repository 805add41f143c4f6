package com.dalromex.vision.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.callslog.ContactCallsLogAdapter;
import com.dalromex.vision.features.ratecheck.RateCheckListener;
import com.dalromex.vision.features.ratecheck.RateCheckResult;
import com.dalromex.vision.sip.SipContactStore;
import com.dalromex.vision.util.BitmapCallback;
import com.dalromex.vision.widget.viewflow.ViewFlow;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactEntry;
import com.jalvatra.contact.ContactListener;
import com.jalvatra.contact.ContactProvider;
import com.jalvatra.history.HistoryEntry;
import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A contact's details: its name, avatar and presence, then two pages, its numbers with their
 * actions and its calls. Opened with the extra EXTRA_CONTACT_ID, or EXTRA_CONTACT_SIP_URI for an
 * address that may not be in the phone book. In transfer mode (putTransferMode) a number's call
 * button returns the address under the extra "uri" instead of calling.
 */
public class ContactInfoActivity extends Activity implements BitmapCallback, RateCheckListener, ContactListener {

    private static final String EXTRA_TRANSFER = "transfer_to_voip";
    private static final int REQUEST_ADD = 1;

    Context context;
    final ContactInfoHandler handler = new ContactInfoHandler(this);
    Contact contact;
    ContactNumbersAdapter adapter;
    View avatarContainer;
    ImageView avatarView;
    ImageView contactIcon;
    boolean avatarEnlarged;
    private final ContactInfoAvatarListener avatarListener = new ContactInfoAvatarListener(this);
    private ContactCallsLogAdapter callsAdapter;
    private ListView numbersView;
    private TextView nameView;
    private TextView pageView;
    private ViewFlow pager;
    private ContactAdder adder;

    public static void putTransferMode(Intent intent) {
        intent.putExtra(EXTRA_TRANSFER, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        contact = loadContact();
        if (contact == null) {
            finish();
            return;
        }
        setContentView(R.layout.contact_info);
        avatarContainer = findViewById(R.id.contact_info_avatar_container);
        avatarView = (ImageView) findViewById(R.id.avatar_image);
        contactIcon = (ImageView) findViewById(R.id.contacts_info_status_icon);
        nameView = (TextView) findViewById(R.id.contact_info_name);
        pageView = (TextView) findViewById(R.id.contact_info_page);
        findViewById(R.id.contact_info_edit).setOnClickListener(new EditContactClickListener(this));
        findViewById(R.id.contact_info_actions).setOnClickListener(new ContactActionClickListener(this));
        pager = (ViewFlow) findViewById(R.id.contact_info_pager);
        pager.setOnPageChangeListener(new ContactPageChangeListener(this));
        numbersView = (ListView) findViewById(R.id.contact_info_numbers);
        callsAdapter = new ContactCallsLogAdapter(this);
        ((ListView) findViewById(R.id.contact_info_calls)).setAdapter(callsAdapter);

        VippieApplication.getFeatures().getCache().addListener(this);
        VippieApplication.getSipManager().getAvatarManager().addListener(avatarListener);
        VippieApplication.getContactCache().addListener(this);
        refreshViews();
        reloadAvatar();
    }

    @Override
    protected void onDestroy() {
        // The listeners were only registered for a contact that was found.
        if (adapter != null) {
            VippieApplication.getFeatures().getCache().removeListener(this);
            VippieApplication.getSipManager().getAvatarManager().removeListener(avatarListener);
            VippieApplication.getContactCache().removeListener(this);
        }
        super.onDestroy();
    }

    private Contact loadContact() {
        ContactProvider contacts = VippieApplication.getContactCache();
        String address = getIntent().getStringExtra("EXTRA_CONTACT_SIP_URI");
        return address != null ? contacts.findContactByName(address, true)
                : contacts.findContactById(getIntent().getLongExtra("EXTRA_CONTACT_ID", -1), true);
    }

    final boolean isTransferToVoip() {
        return getIntent().getBooleanExtra(EXTRA_TRANSFER, false);
    }

    /** A number to transfer to is only called: messages and favourites are left out. */
    final boolean isHideFreeRows() {
        return isTransferToVoip();
    }

    final boolean isShowSmsButton() {
        return !isTransferToVoip();
    }

    /** The contact changed in the phone book: read again, shown on the UI thread. */
    @Override
    public final void onContactsChanged() {
        Contact loaded = loadContact();
        if (loaded != null) {
            contact = loaded;
        }
        handler.sendEmptyMessage(6);
    }

    final void refreshViews() {
        adapter = new ContactNumbersAdapter(this, new ArrayList(contact.getEntries()));
        numbersView.setAdapter(adapter);
        callsAdapter.setCalls(findCalls());
        updateHeader();
    }

    /** The name, the page shown, and for a user of the app the presence icon. */
    final void updateHeader() {
        nameView.setText(VippieApplication.resolveDisplayName(contact, getString(R.string.contact_name_default)));
        pageView.setText(pager.getSelectedItemPosition() == 0 ? R.string.contact_info_numbers : R.string.contact_info_calls);
        String login = VippieApplication.getSipManager().getContactStore().getFingerprint(contact.getEntries());
        contactIcon.setVisibility(login != null ? View.VISIBLE : View.GONE);
        if (login != null) {
            int icon = VippieApplication.getSipManager().getPresenceService().getPresence(SipUri.create(login, login)).getIconResource();
            handler.obtainMessage(4, icon, 0).sendToTarget();
        }
    }

    /** The calls to and from any of the contact's numbers, newest first. */
    private HistoryEntry[] findCalls() {
        List<HistoryEntry> calls = new ArrayList<HistoryEntry>();
        Set<Long> ids = new HashSet<Long>();
        for (Object item : contact.getEntries()) {
            String number = SipContactStore.normalizeNumber(((ContactEntry) item).getUri().getPlainUri());
            HistoryEntry[] found = number != null && number.length() > 0
                    ? VippieApplication.getCallLogs().queryCalls("%" + number) : null;
            for (int i = 0; found != null && i < found.length; i++) {
                if (ids.add(found[i].getId())) {
                    calls.add(found[i]);
                }
            }
        }
        Collections.sort(calls, new Comparator<HistoryEntry>() {
            @Override
            public int compare(HistoryEntry a, HistoryEntry b) {
                return b.getDate().compareTo(a.getDate());
            }
        });
        return calls.toArray(new HistoryEntry[calls.size()]);
    }

    final void reloadAvatar() {
        Bitmap avatar = VippieApplication.getContactCache().getContactImage(contact, this);
        if (avatar != null) {
            handler.post(new AvatarSetter(this, avatar));
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            handler.post(new AvatarSetter(this, bitmap));
        }
    }

    @Override
    public final void onRateChecked(RateCheckResult result) {
        adapter.rateCache.put(result.number, result);
        handler.sendEmptyMessage(7);
    }

    static View.OnClickListener createAvatarClickListener(ContactInfoActivity activity) {
        return new AvatarClickListener(activity);
    }

    static void callWithPrefix(ContactInfoActivity activity, String number) {
        VippieApplication.makeCallMode(activity, SipUri.create(number, "", number, ""), 1);
    }

    /**
     * The phone's editor for the contact; an address not in the phone book is added as a new
     * contact.
     */
    static void editContact(ContactInfoActivity activity) {
        Contact contact = activity.contact;
        if (contact.getId() >= 0) {
            activity.startActivity(VippieApplication.getContactCache().getContactIntent(contact));
        } else if (contact.getCurrentEntry() != null) {
            activity.adder = new ContactAdder();
            activity.adder.addContact(activity, contact.getCurrentEntry().getUri().getUser(), REQUEST_ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD && adder != null) {
            adder.handleActivityResult(this, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Call, message or edit the contact. */
    static void showContactActions(final ContactInfoActivity activity) {
        String[] captions = { activity.getString(R.string.menu_call), activity.getString(R.string.menu_send_msg),
                activity.getString(R.string.menu_edit) };
        VippieApplication.showChoiceDialog(activity, activity.nameView.getText().toString(), captions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 2) {
                            editContact(activity);
                        } else {
                            VippieApplication.handleContact(activity, activity.contact, which + 1);
                        }
                    }
                });
    }
}
