package com.dalromex.vision.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.sip.SipContactStore;
import com.jalvatra.contact.Contact;
import com.jalvatra.contact.ContactEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * List row for a contact of the phone: its name with the search hits marked, its first number with
 * the number's type, its avatar, and the status icon when one of its numbers belongs to a user of
 * the app.
 */
public class ContactListAdapter extends ContactRowView {
    private Contact contact;
    private final ContactActionHandler actions;
    /** Start offsets of the filter hits in the name; each is marked for matchLength chars. */
    private final List<Integer> matchRanges = new LinkedList<Integer>();
    private int matchLength;

    public ContactListAdapter(Contact contact, ContactActionHandler actions) {
        this.contact = contact;
        this.actions = actions;
    }

    public final Contact getContact() {
        return contact;
    }

    public final void setContact(Contact contact) {
        this.contact = contact;
        matchRanges.clear();
    }

    @Override
    public final ContactMenuListener getActions() {
        return actions;
    }

    @Override
    public final ItemSelectionListener getSection() {
        return actions;
    }

    /**
     * True for a contact that has a SIP address or a number of a user of the app.
     */
    @Override
    public final boolean isEnabled() {
        SipContactStore store = VippieApplication.getSipManager().getContactStore();
        for (Object item : contact.getEntries()) {
            ContactEntry entry = (ContactEntry) item;
            if (entry.getType() == 1 || store.isAppContact(entry.getUri().getPlainUri())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty filter matches every row. Otherwise the name matches when it holds the text, case
     * aside, and a number when it holds it as typed; trimBorders drops the text's outer spaces.
     */
    @Override
    public final boolean matches(String filter, boolean trimBorders) {
        matchRanges.clear();
        String text = filter == null ? "" : (trimBorders ? filter.trim() : filter).toLowerCase();
        if (text.length() == 0) {
            return true;
        }
        String name = contact.getName() != null ? contact.getName().toLowerCase() : "";
        for (int i = name.indexOf(text); i >= 0; i = name.indexOf(text, i + 1)) {
            matchRanges.add(i);
        }
        matchLength = text.length();
        if (!matchRanges.isEmpty()) {
            return true;
        }
        for (Object item : contact.getEntries()) {
            String number = ((ContactEntry) item).getUri().getPlainUri();
            if (number != null && number.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final View getView(Context context, LayoutInflater layoutInflater, View convertView, int position) {
        ContactResourceCache.load(context);
        ContactRowHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.contacts_list_row, null);
            holder = new ContactRowHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.contacts_row_name);
            holder.detailView = (TextView) convertView.findViewById(R.id.contacts_row_number);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.contacts_row_avatar);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.contacts_row_status_icon);
            convertView.setTag(holder);
        } else {
            holder = (ContactRowHolder) convertView.getTag();
        }

        String name = VippieApplication.resolveDisplayName(contact, "");
        SpannableString spannedName = new SpannableString(name);
        for (Integer start : matchRanges) {
            if (start + matchLength <= name.length()) {
                spannedName.setSpan(new BackgroundColorSpan(ContactResourceCache.textSelColor), start,
                        start + matchLength, 33);
            }
        }
        holder.nameView.setText(spannedName);

        ContactEntry entry = contact.getNextEntry();
        holder.detailView.setText(entry != null ? typeLabel(entry.getType()) + " " + entry.getUri().getPlainUri() : "");

        Bitmap avatar = actions.getAvatar(contact);
        if (avatar != null) {
            holder.avatarView.setImageBitmap(avatar);
        } else {
            holder.avatarView.setImageResource(R.drawable.ic_list_contact);
        }
        holder.statusIcon.setVisibility(isEnabled() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static String typeLabel(int type) {
        switch (type) {
            case 1:
                return ContactResourceCache.sipUriLabel;
            case 2:
                return ContactResourceCache.homeLabel;
            case 3:
                return ContactResourceCache.mobileLabel;
            case 4:
                return ContactResourceCache.workLabel;
            default:
                return ContactResourceCache.otherLabel;
        }
    }
}
