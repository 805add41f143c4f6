/*
 * Base for call content views: each subclass names a layout through getLayoutId, the constructors
 * inflate it into this frame, and postRunnable queues work on the handler's thread.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * {@link FrameLayout} that inflates the layout given by {@link #getLayoutId()} into itself.
 */
public abstract class CallingContent extends FrameLayout {
	
	/**
	 * A no-argument Handler binds to the looper of the thread building the view, normally the UI
	 * thread.
	 */
	private final Handler handler = new Handler();
	
	public CallingContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	public CallingContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}
	
	protected final void postRunnable(Runnable runnable) {
		handler.post(runnable);
	}

	private void inflateLayout(Context context) {
		// getLayoutId runs from the constructor, before subclass field initializers, so
		// implementations must return a value that needs no subclass fields.
		LayoutInflater.from(context).inflate(getLayoutId(), this);
	}

	protected abstract int getLayoutId();
}
