/*
 * Drives the chat title bar, which shows a typing indicator that animates only while visible and a
 * presence text line.
 */
package com.dalromex.vision.messages;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.contacts.TitleBarHolder;
import com.dalromex.vision.widget.SendingIndicator;

public final class ChatTitleHolder extends TitleBarHolder {

	private SendingIndicator typingIndicator;
	private TextView presenceView;
	private RelativeLayout titleLayout;
	private Context context;

	public ChatTitleHolder(View titleLayout, Context context) {
		super(titleLayout);
		this.context = context;
		typingIndicator = (SendingIndicator) titleLayout.findViewById(R.id.activity_title_typing);
		presenceView = (TextView) titleLayout.findViewById(R.id.activity_title_presence);
		// The view is cast to RelativeLayout here, so the constructor throws ClassCastException
		// for any other kind of view.
		this.titleLayout = (RelativeLayout) titleLayout;
		// The indicator starts hidden, so the title bar shows no typing until showTyping is
		// called.
		typingIndicator.setVisibility(View.GONE);
	}

	public final void showTyping() {
		// The indicator is made visible first and then started, and hideTyping reverses this: it
		// hides the view and then stops it.
		typingIndicator.setVisibility(View.VISIBLE);
		typingIndicator.start();
	}

	public final void hideTyping() {
		typingIndicator.setVisibility(View.GONE);
		typingIndicator.stop();
	}

	public final void setPresence(String presenceText) {
		presenceView.setText(presenceText);
	}

	/** The peer's presence, icon and text, shows only while the chat has a peer. */
	public final void setHeaderVisible(boolean visible) {
		presenceView.setVisibility(visible ? View.VISIBLE : View.GONE);
		setIconVisible(visible);
	}

	/** A chat with no peer yet is titled as a new message. */
	public final void resetTitle() {
		setNewMessageTitle();
		// The presence text is cleared with an empty string rather than hidden; use
		// setHeaderVisible to hide it.
		setPresence("");
	}
}
