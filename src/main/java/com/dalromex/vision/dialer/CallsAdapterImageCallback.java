/*
 * Avatar cache for the calls list. On a miss it asks the adapter's ImageLoader to load the
 * contact, passing itself as the callback. After the base cache handles a loaded avatar, it
 * redraws the list.
 */
package com.dalromex.vision.dialer;

import android.graphics.Bitmap;

import com.dalromex.vision.contacts.BitmapCache;

final class CallsAdapterImageCallback extends BitmapCache {
	
	private final CallsListAdapter adapter;

	CallsAdapterImageCallback(CallsListAdapter a) {
		adapter = a;
	}
	
	@Override
	public synchronized void onAvatarLoaded(String uri, Bitmap avatar) {
		super.onAvatarLoaded(uri, avatar);
		
		// notify adapter about new image
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onMiss(String uri) {
		super.onMiss(uri);
		adapter.contacts.loadContact(uri, this, adapter.activity, adapter.handler);
	}
	
}
