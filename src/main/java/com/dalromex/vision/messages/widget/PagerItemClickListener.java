/*
 * Forwards a tap in one emoticon page to the PagerIconAdapter's listener, if one is set at the
 * time of the tap.
 */
package com.dalromex.vision.messages.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dalromex.vision.messages.Emoticon;

final class PagerItemClickListener implements AdapterView.OnItemClickListener {
	
	final PagerIconAdapter adapterOwner;

	PagerItemClickListener(PagerIconAdapter adapterOwner) {
		this.adapterOwner = adapterOwner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// The clicked grid's own adapter is used because the position is relative to that page;
		// its IconGridAdapter adds the page offset.
		Emoticon emot = (Emoticon) parent.getAdapter().getItem(position);
		EmotIconListener listener = adapterOwner.listener;
		if (listener != null) {
			listener.onIconPicked(emot);
		}
	}
}
