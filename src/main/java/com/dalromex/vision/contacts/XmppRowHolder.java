/*
 * Holds the four child views of an XMPP contact row; XmppContactRow stores it as the row view's
 * tag.
 */
package com.dalromex.vision.contacts;

import android.widget.ImageView;
import android.widget.TextView;

final class XmppRowHolder {
	public TextView nameView;
	public TextView presenceView;
	public ImageView typeIcon;
	public ImageView statusIcon;
	
	XmppRowHolder() {
		super();
	}
}
