/*
 * Renders an XMPP contact as a contact list row. getView inflates or reuses a row view tagged with
 * an XmppRowHolder, builds a display name once per contact and highlights filter matches. It then
 * fills the type icon, status icon and status text. The display name is cached until setContact
 * clears it, which lets ContactRowPool rebind a pooled row to another contact. The row is never
 * enabled and never matches a filter, and both listener accessors return the same
 * ContactEventListener.
 */
package com.dalromex.vision.contacts;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.service.xmpp.PresenceInfo;
import com.dalromex.vision.service.xmpp.XmppContact;

import java.util.LinkedList;
import java.util.List;

public class XmppContactRow extends ContactRowView {
    private XmppContact contact;
    private ContactEventListener listener;
    /**
     * Start offsets of filter matches in the display name; each highlight spans the filter's
     * length from one of these offsets.
     */
    public final List<Integer> matchRanges;
    /**
     * Only read here; while it is null no highlighting is applied.
     */
    private String filterText;
    private String displayName;

    public XmppContactRow(XmppContact contact, ContactEventListener contactListener) {
        matchRanges = new LinkedList<Integer>();
        this.contact = contact;
        this.listener = contactListener;
    }

    @Override
    public final View getView(Context context, LayoutInflater layoutInflater, View convertView, int position) {
        // Makes sure textSelColor is set before it is used for the spans below.
        ContactTextCache.load(context);
        XmppRowHolder holder;
        // A null convertView gets a fresh layout with a new holder stored as its tag. A recycled
        // view must carry an XmppRowHolder tag, or the cast fails.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.contacts_list_xmpp_row, null);
            holder = new XmppRowHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.contacts_row_name);
            holder.presenceView = (TextView) convertView.findViewById(R.id.contacts_row_presence_status);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.contacts_row_icon_type);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.contacts_row_status_icon);
            convertView.setTag(holder);
        } else {
            holder = (XmppRowHolder) convertView.getTag();
        }
        TextView nameTextView = holder.nameView;
        if(displayName == null) {
            XmppContact contact = this.contact;
            String name = contact.getName();
            // A name that is null or only whitespace falls back to the URI user alone; otherwise,
            // e.g., name Ann with user ann99 shows as Ann (ann99).
            displayName = name != null && !name.trim().equals("") ? (String.format("%s (%s)", new Object[] {name, contact.getUri().getUser()})) : (contact.getUri().getUser());
        }

        String name = displayName;
        SpannableString spannedName = new SpannableString(name);
        String filter = filterText;
        if(filter != null) {
            int len = filter.length();
            if(this.matchRanges != null)
                for(Integer rangeStart: matchRanges) {
                    // Each start gets a span of the filter's length, e.g. filter "an" at start 5
                    // highlights characters 5 to 7. A start plus length past the end of the name
                    // makes setSpan throw.
                    spannedName.setSpan(new BackgroundColorSpan(ContactTextCache.textSelColor), rangeStart, len + rangeStart, 33);
                }
        }

        nameTextView.setText(spannedName);
        this.contact.getUri().getUser();
        holder.typeIcon.setImageResource(R.drawable.ic_list_contact_xmpp);
        ImageView statusIcon = holder.statusIcon;
        int presenceStatus = VippieApplication.getXmppService().getPresence().getOnline().getPresenceCode();
        statusIcon.setImageResource(PresenceInfo.getStatusIcon(presenceStatus));
        TextView statusTextView = holder.presenceView;
        PresenceInfo presenceInfo = VippieApplication.getXmppService().getPresence().getOnline();
        // Presence codes -1 and 7 fall back to the contact's description; any other code shows the
        // status text of the presence taken from the XMPP service.
        String status = (presenceInfo.getPresenceCode() != -1 && presenceInfo.getPresenceCode() != 7) ? presenceInfo.getStatus() : this.contact.getDescription();
        statusTextView.setText(status);
        return convertView;
    }
    
    @Override
    public final ContactMenuListener getActions() {
    	return this.listener;
    }
    
    public final XmppContact getContact() {
    	return this.contact;
    }
    
    @Override
    public final ItemSelectionListener getSection() {
    	return this.listener;
    }
    
    @Override
    public final boolean isEnabled() {
    	return false;
    }
    
    @Override
    public final boolean matches(String filter, boolean trimBorders) {
        return false;    
    }

    /**
     * Sets xmpp contact for this row
     * @param contact
     */
    public final void setContact(XmppContact contact) {
        // Clearing displayName makes getView rebuild it for the new contact; matchRanges and
        // filterText are left as they were.
        displayName = null;
        this.contact = contact;
    }

}
