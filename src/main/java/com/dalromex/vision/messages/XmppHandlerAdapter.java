/*
 * Extends XmppMarkerImpl only to hold a MessagesActivity reference, and adds no behaviour of its
 * own.
 */
package com.dalromex.vision.messages;

import com.dalromex.vision.service.xmpp.XmppMarkerImpl;

final class XmppHandlerAdapter extends XmppMarkerImpl {
	
	final MessagesActivity activity;
	
	XmppHandlerAdapter(MessagesActivity activity) {
		this.activity = activity;
	}
}
