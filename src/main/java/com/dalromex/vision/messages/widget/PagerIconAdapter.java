/*
 * Builds the pages of HorizontalEmotIconsPicker from the emoticon list, reduced to one entry per
 * icon image. Once configure has set the grid size, each page is a new GridView whose
 * IconGridAdapter shows that page's slice of the shared array. Taps go through
 * PagerItemClickListener to the listener field, which is read at tap time. Until configure runs
 * the count is 0 and no page is built.
 */
package com.dalromex.vision.messages.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalromex.vision.messages.Emoticon;
import com.dalromex.vision.messages.Emoticons;

import java.util.ArrayList;
import java.util.HashSet;

final class PagerIconAdapter extends PagerAdapter {
	
	EmotIconListener listener;
	
	private Context context;
	private int pageCount;
	private int columns;
	private int itemsPerPage;
	private int iconSize;
	private int iconPadding;
	private Emoticon[] items;
	
	public PagerIconAdapter(Context context) {
		this.context = context;
		this.items = filterUnique(Emoticons.getEmoticons());
	}

	/**
	 * Keeps the first emoticon for each icon resource id and keeps the original order.
	 */
	private static Emoticon[] filterUnique(Emoticon[] elements) {
		HashSet activeFileNames = new HashSet();
        ArrayList uniqueElements = new ArrayList();
        for (int i=0;i<elements.length;i++){
            Emoticon emotIcon = (Emoticon)elements[i];
            Integer iconResId = (Integer) emotIcon.getIconRes();
            if(!activeFileNames.contains(iconResId)){
                activeFileNames.add(iconResId);
                uniqueElements.add(emotIcon);
            }
        }
        Emoticon[] filteredArray = new Emoticon[uniqueElements.size()];
        uniqueElements.toArray(filteredArray);
        return filteredArray;
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		// The page object returned by instantiateItem is the GridView itself, so a view matches
		// only its own page.
		return view.equals(obj);
	}
	
	@Override
	public final int getCount() {
		return pageCount;
	}
	
	@Override
	public final Object instantiateItem(View container, int position) {
		GridView pager = new GridView(context);
		pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pager.setHorizontalSpacing(0);
		pager.setVerticalSpacing(0);
		pager.setNumColumns(columns);
		pager.setGravity(Gravity.CENTER);
		pager.setOnItemClickListener(new PagerItemClickListener(this));
		pager.setPadding(0, 0, 0, 0);
		// With 30 items per page, the page at position 1 starts at index 30.
		pager.setAdapter(new IconGridAdapter(context, 
				items, 
				position * itemsPerPage, 
				itemsPerPage,
				iconSize,
				iconPadding));
		((ViewPager) container).addView(pager, 0);
		return pager;
	}
	
	@Override
	public final void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((GridView) view);
	}

	public final void configure(int rows, int columns, int iconSize, int iconPadding) {
		this.itemsPerPage = rows * columns;
		this.columns = columns;
		this.iconSize = iconSize;
		this.iconPadding = iconPadding;
		// The page count rounds up: 50 icons at 3 rows × 10 columns give 50 / 30 = 1 with
		// remainder 20, so 2 pages.
		pageCount = (items.length / itemsPerPage);
		if(items.length % itemsPerPage > 0) {
			pageCount++;
		}
		// configure runs on each measure of HorizontalEmotIconsPicker, and the notify makes the
		// pager recount its pages with the new sizes.
		notifyDataSetChanged();
	}
	
	public final void setListener(EmotIconListener listener) {
		this.listener = listener;
	}
}
