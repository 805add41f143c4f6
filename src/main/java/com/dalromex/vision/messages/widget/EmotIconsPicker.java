/*
 * Shows every distinct emoticon in a grid inflated from a layout and reports a tapped one to the
 * listener field. The grid's clicks go to PickerItemClickListener, which reads the item from this
 * picker's IconAdapter and the listener from this picker at the moment of the tap.
 */
package com.dalromex.vision.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalromex.vision.R;

/**
 * View showing {@link com.dalromex.vision.messages.Emoticon} icons list.
 */
public class EmotIconsPicker extends RelativeLayout {

	private GridView gridView;
	IconAdapter adapter = new IconAdapter(this);
	EmotIconListener listener;

	public EmotIconsPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EmotIconsPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflation is skipped in the layout editor preview, where gridView stays null.
	 */
	private void init() {
		if (!isInEditMode()) {
			LayoutInflater inflatter = LayoutInflater.from(getContext());
			View view = inflatter.inflate(R.layout.messages_emot_icons_picker, this);
			gridView = (GridView) view.findViewById(R.id.grid_emot_icons);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new PickerItemClickListener(this));
		}
	}

}
