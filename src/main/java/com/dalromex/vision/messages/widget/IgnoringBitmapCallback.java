/*
 * Bitmap callback whose load notification does nothing, so avatar loads reported through it never
 * update the list.
 */
package com.dalromex.vision.messages.widget;

import android.graphics.Bitmap;

import com.dalromex.vision.util.BitmapCallback;

/**
 * Bitmap callback that ignores fetched avatars.
 */
final class IgnoringBitmapCallback implements BitmapCallback {

	final MessagesListAdapter adapter;
	
	IgnoringBitmapCallback(MessagesListAdapter listAdapter) {
		adapter = listAdapter;
	}
	public void onBitmapLoaded(Bitmap result) {
	}
}
