package com.dalromex.vision.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.service.xmpp.XmppContact;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactListener;
import com.jalvatra.util.Uri;

/**
 * The contacts tab: the phone's contacts that have a number of the requested types, searched by
 * name or number and filtered to all contacts or to the users of the app. Started with a pick mode
 * (putMode) a tap returns the contact's number to the caller under the extra "uri".
 */
public class ContactsActivity extends Activity implements ContactListener {

    private static final String EXTRA_MODE = "contacts_mode";
    private static final String EXTRA_NUMBER_TYPES = "contact_number_types_filter";
    private static final String EXTRA_LIST_FLAGS = "contacts_list_flags";
    /** List flag: show only the contacts who use the app. */
    private static final int LIST_APP_USERS = 1;
    private static final int REQUEST_TRANSFER = 1;

    ContactsMode mode = ContactsMode.NORMAL;
    /** Number types a contact must have to be listed (see ContactNumberLabels). */
    int numberFilter;
    String searchText;
    ContactsList contactsList;
    ContactRowView[] rows;
    final ContactRowPool rowCache = new ContactRowPool();
    final AvatarLoadCallback avatarCallback = new AvatarLoadCallback(this);
    private final ContactsHandler handler = new ContactsHandler(this);
    private final PresenceListener presenceListener = new PresenceListener(this);
    private ListChangeListener[] loaders;
    private ContactsLoaderThread loader;
    private EditText searchField;
    private boolean needsRefresh;

    public static void putMode(ContactsMode mode, Intent intent) {
        intent.putExtra(EXTRA_MODE, mode.name());
    }

    /** The number types the caller asks for, a mask as ContactNumberLabels reads it. */
    public static void putRequestType(Intent intent, int numberTypes) {
        intent.putExtra(EXTRA_NUMBER_TYPES, numberTypes);
    }

    public static void setListFlags(Intent intent, int flags) {
        intent.putExtra(EXTRA_LIST_FLAGS, flags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_MODE)) {
            mode = ContactsMode.valueOf(intent.getStringExtra(EXTRA_MODE));
        }
        numberFilter = intent.getIntExtra(EXTRA_NUMBER_TYPES, 1);

        ListView listView = (ListView) findViewById(R.id.contacts_list);
        contactsList = new ContactsList(listView);
        contactsList.setAppUsersOnly((intent.getIntExtra(EXTRA_LIST_FLAGS, 0) & LIST_APP_USERS) != 0);
        registerForContextMenu(listView);
        listView.setOnScrollListener(new ContactsScrollListener(this));
        searchField = (EditText) findViewById(R.id.contacts_search);
        searchField.addTextChangedListener(new ContactsSearchTextWatcher(this));
        findViewById(R.id.contacts_filter_all).setOnClickListener(new AllFilterClickListener(this));
        findViewById(R.id.contacts_filter_vippie).setOnClickListener(new VippieFilterClickListener(this));
        View addButton = findViewById(R.id.contacts_add);
        addButton.setOnClickListener(new ContactsButtonClickListener(this));
        addButton.setVisibility(mode == ContactsMode.NORMAL ? View.VISIBLE : View.GONE);

        loaders = new ListChangeListener[] {
                new LocalContactsProvider(new ContactItemActionHandler(this), rowCache),
                new XmppContactsProvider(new XmppContactItemActionHandler(this), rowCache) };
        VippieApplication.getContactCache().addListener(this);
        VippieApplication.getSipManager().getPresenceService().addPresenceListener(presenceListener);
        loadContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            loadContacts();
        }
    }

    @Override
    protected void onDestroy() {
        VippieApplication.getContactCache().removeListener(this);
        VippieApplication.getSipManager().getPresenceService().removePresenceListener(presenceListener);
        avatarCallback.cancel();
        synchronized (this) {
            if (loader != null) {
                loader.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Builds the rows again on a worker thread; a load still running delivers nothing.
     */
    final synchronized void loadContacts() {
        if (loader != null) {
            loader.destroy();
        }
        loader = new ContactsLoaderThread(handler, numberFilter, loaders);
        loader.start();
    }

    @Override
    public final void onContactsChanged() {
        loadContacts();
    }

    final void setNeedsContactsRefreshOnResume() {
        needsRefresh = true;
    }

    final void updateContactAvatars() {
        handler.sendEmptyMessage(4);
    }

    final void showProgress(boolean visible) {
        setProgressBarIndeterminateVisibility(visible);
    }

    final void setVippieFilter(boolean appUsersOnly) {
        contactsList.setAppUsersOnly(appUsersOnly);
    }

    final void showFilterToast(int filterId) {
        showToast(filterId == R.id.contacts_filter_vippie ? R.string.contacts_filter_vippie : R.string.contacts_filter_all);
    }

    final void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    final void hideKeyboard() {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    final void setSearchFocused(boolean focused) {
        if (focused) {
            searchField.requestFocus();
        } else {
            searchField.clearFocus();
        }
    }

    /** The add button: the phone's editor for a new contact. */
    final void onContactsButtonClick() {
        startActivity(VippieApplication.getContactCache().getAddIntent());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        ContactRowView row = contactsList.getRow(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        row.getActions().onCreateContextMenu(row, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        ContactRowView row = contactsList.getRow(position);
        return row.getActions().onContextItemSelected(row, position, item);
    }

    /** Menu items the rows don't handle go to the activity's own menu handling. */
    final boolean defaultActionHandler(int position, MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /** In the tabs the dialog belongs to the tabs' window. */
    final void confirmDeletion(String name, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(getParent() != null ? getParent() : this).setTitle(R.string.menu_delete).setMessage(name)
                .setPositiveButton(R.string.button_yes, onConfirm)
                .setNegativeButton(R.string.button_no, null).show();
    }

    /** A tap in the contacts tab: the contact's details with its numbers. */
    final void doDefaultContactAction(Contact contact) {
        startActivity(new Intent(this, ContactInfoActivity.class).putExtra("EXTRA_CONTACT_ID", contact.getId()));
    }

    /** The phone's editor for the contact. */
    final void showContact(Contact contact) {
        startActivity(VippieApplication.getContactCache().getContactIntent(contact));
    }

    final void sendMessage(Contact contact) {
        VippieApplication.handleContact(this, contact, 2);
    }

    /** Lets the user choose which of the contact's numbers is picked. */
    final void showNumberPicker(Context context, Contact contact) {
        ContactNumberLabels labels = new ContactNumberLabels();
        labels.buildLabels(context, contact, numberFilter);
        VippieApplication.showChoiceDialog(context, contact.getName(), labels.getLabels(), new UriDialogListener(this, labels));
    }

    /** A number chosen in the number dialog: picked in pick mode, else called. */
    final void handleCallAction(Uri uri) {
        if (mode == ContactsMode.PICK_PHONE_NUMBER) {
            pickContact(uri);
        } else {
            VippieApplication.handleUri(this, uri, 1);
        }
    }

    final void pickContact(Uri uri) {
        setResult(RESULT_OK, new Intent().putExtra("uri", uri));
        finish();
    }

    /** The contact's details, where a number to transfer the call to is chosen. */
    final void pickForTransfer(Contact contact) {
        Intent intent = new Intent(this, ContactInfoActivity.class).putExtra("EXTRA_CONTACT_ID", contact.getId());
        ContactInfoActivity.putTransferMode(intent);
        startActivityForResult(intent, REQUEST_TRANSFER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TRANSFER && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void doDefaultXmppContactAction(Uri uri) {
        VippieApplication.handleUri(this, uri, 0);
    }

    final void startChat(XmppContact contact) {
        VippieApplication.handleUri(this, contact.getUri(), 2);
    }

    /** The XMPP contact in its editor. */
    final void showContact(XmppContact contact) {
        Intent intent = new Intent(this, XmppContactActivity.class).putExtra("jid", contact.getUri().getPlainUri());
        startActivity(intent);
    }
}
