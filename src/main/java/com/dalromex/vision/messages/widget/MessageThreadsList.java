/*
 * A list view of conversations that forwards each call to its own MessageThreadsAdapter. Threads
 * are inserted at an offset and read back by index as Conversation, and the list is redrawn on
 * notifyThreadsChanged. On detach it drops its listeners and adapter, releases the adapter and
 * sets the field to null, after which setThreadListener does nothing.
 */
package com.dalromex.vision.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalromex.vision.util.BitmapCallback;
import com.jalvatra.messages.Conversation;

import java.util.Vector;

public class MessageThreadsList extends ListView {
	
	private MessageThreadsAdapter adapter = new MessageThreadsAdapter(getContext());
	
	public MessageThreadsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}
	
	public final void setThreads(int offset, Vector threads) {
		adapter.insertThreads(offset, threads);
	}
	
	public final void clearThreads() {
		adapter.clearThreads();
	}

	public final int getThreadCount() {
		return adapter.getThreadCount();
	}
	
	public final Conversation getThread(int index) {
		return (Conversation) adapter.getItem(index);
	}
	
	public final void notifyThreadsChanged() {
		adapter.notifyDataSetChanged();
	}

	public final void setThreadListener(BitmapCallback listener) {
		if (adapter != null) {
			adapter.setBitmapCallback(listener);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		setOnItemClickListener(null);
		setOnItemLongClickListener(null);
		setOnItemSelectedListener(null);
		setAdapter(null);
		adapter.release();
		adapter = null;
		super.onDetachedFromWindow();
	}

}
