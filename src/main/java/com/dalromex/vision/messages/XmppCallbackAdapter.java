/*
 * Implements XmppMarker while holding a MessagesActivity reference, and adds no behaviour of its
 * own.
 */
package com.dalromex.vision.messages;

import com.dalromex.vision.service.xmpp.XmppMarker;

final class XmppCallbackAdapter implements XmppMarker {
	
	final MessagesActivity activity;
	
	XmppCallbackAdapter(MessagesActivity activity) {
		this.activity = activity;
	}
}
