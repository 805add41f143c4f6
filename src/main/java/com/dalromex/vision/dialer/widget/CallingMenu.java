/*
 * Calling menu that inflates its own layout, then finds its dots row and scroll view and creates a
 * content factory once inflation finishes. On detach it releases the factory, clears the items and
 * dot views and drops its references before the superclass detach runs.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalromex.vision.R;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class CallingMenu extends LinearLayout {
	
	/**
	 * Raw list of menu items, created in the constructor and cleared and nulled on detach.
	 */
	private ArrayList items;

	private CallingMenuContentFactory contentFactory;

	private Context context;

	private LinearLayout dotsView;

	private HorizontalScrollView menuScrollView;

	public CallingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		items = new ArrayList();
		LayoutInflater.from(context).inflate(R.layout.calling_menu_view, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dotsView = (LinearLayout) findViewById(R.id.calling_menu_dots_view);
		menuScrollView = (HorizontalScrollView) findViewById(R.id.calling_menu_menu_scroll_view);
		contentFactory = new CallingMenuContentFactory(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Each field is checked before use, so a second detach skips whatever was already cleared.
		if (contentFactory != null) {
			contentFactory.release();
			contentFactory = null;
		}
		if (menuScrollView != null) {
			menuScrollView = null;
		}
		if (items != null) {
			items.clear();;
			items = null;
		}
		if (dotsView != null) {
			dotsView.removeAllViews();
			dotsView = null;
		}
		super.onDetachedFromWindow();
	}
}
