/*
 * Turns a grid tap into an onIconPicked call, looking up the emoticon at the tapped position in
 * the picker's IconAdapter.
 */
package com.dalromex.vision.messages.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dalromex.vision.messages.Emoticon;

/**
 * Receives item clicks from {@link EmotIconsPicker} and notifies {@link EmotIconListener}.
 */
final class PickerItemClickListener implements AdapterView.OnItemClickListener {
	
	final EmotIconsPicker picker;
	
	PickerItemClickListener(EmotIconsPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Emoticon icon = (Emoticon) picker.adapter.getItem(position);
		// The listener is read on every tap, so one set or cleared later takes effect; with none
		// set, the tap is ignored.
		EmotIconListener listener = picker.listener;
		if (listener != null) {
			listener.onIconPicked(icon);
		}
	}

}
