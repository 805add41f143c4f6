/*
 * Click listener that forwards a row click to the adapter's openAttachment, using the key and list
 * position captured when the listener was created.
 */
package com.dalromex.vision.messages.widget;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	
	final MessagesListAdapter adapter;
	
	final String key;
	final int position;
	
	ItemClickListener(MessagesListAdapter listAdapter, String key, int position) {
		this.adapter = listAdapter;
		this.key = key;
		this.position = position;
	}
	
	public void onClick(View v) {
		adapter.openAttachment(key, position);
	}
}
