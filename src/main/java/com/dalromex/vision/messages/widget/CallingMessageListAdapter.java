package com.dalromex.vision.messages.widget;

import android.content.Context;

import com.dalromex.vision.R;

/**
 * Messages list adapter using the calling screen row layouts.
 */
public final class CallingMessageListAdapter extends MessagesListAdapter {

	/**
	 * Instantiates a new CallingMessageListAdapter object.
	 *
	 * @param ctx the context object.
	 */
	public CallingMessageListAdapter(Context ctx) {
		// Only the row layouts differ; all binding logic comes from the parent adapter.
		super(ctx);
	}

	/**
	 * Return calling screen specific layout for outgoing messages list row.
	 */
	@Override
	protected int getOutgoingLayout() {
		return R.layout.messages_outgoing_list_row_calling;
	}

	/**
	 * Return calling screen specific layout for incoming messages list row.
	 */
	@Override
	protected int getIncomingLayout() {
		return R.layout.messages_incoming_list_row_calling;
	}
}
