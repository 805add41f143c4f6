/*
 * Pages emoticons horizontally, fitting as many icon cells as the width and a maximum height
 * allow. Each measure pass sizes the view and then reconfigures the PagerIconAdapter, which builds
 * one grid per page. A listener set here is stored on the adapter and cleared when the view leaves
 * the window.
 */
package com.dalromex.vision.messages.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dalromex.vision.R;

public class HorizontalEmotIconsPicker extends ViewPager {
	
	private PagerIconAdapter adapter;
	
	public HorizontalEmotIconsPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new PagerIconAdapter(context);
		setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		Resources r = getResources();
		int iconSize = r.getDimensionPixelSize(R.dimen.emot_icons_picker_icon_size);
		int iconPadding = r.getDimensionPixelSize(R.dimen.emot_icons_picker_icon_padding);
		int maxHeight = r.getDimensionPixelSize(R.dimen.emot_icons_picker_max_height);
		
		// adjust layout
		int availableColumns = width / (iconSize + 2 * iconPadding);
		int availableRows = maxHeight / (iconSize + 2 * iconPadding);
		
		// The height is forced to whole rows, 3 × 48 = 144 px in that example, whatever height the
		// parent offered.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(availableRows * (iconSize + 2 * iconPadding), MeasureSpec.EXACTLY));
		adapter.configure(availableRows, availableColumns, iconSize, iconPadding);
	}
	
	public final void setListener(EmotIconListener listener) {
		adapter.setListener(listener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		adapter.setListener(null);
		super.onDetachedFromWindow();
	}
	
}
