package com.dalromex.vision.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Dots that grow one by one while something is under way, such as a message being sent or the
 * other side typing.
 */
public class SendingIndicator extends TextView implements Runnable {

	private static final String[] STEPS = { ".", "..", "..." };

	private int step;
	private boolean running;

	public SendingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void start() {
		// A start while already running does nothing, so there is never a second chain of posts.
		if (!running) {
			running = true;
			step = 0;
			run();
		}
	}

	public final void stop() {
		running = false;
		removeCallbacks(this);
		setText("");
	}

	@Override
	public final void run() {
		if (running) {
			setText(STEPS[step]);
			// Cycles ".", "..", "...", then "." again.
			step = (step + 1) % STEPS.length;
			// The next step comes 400 ms later.
			postDelayed(this, 400);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the posts once the view leaves the window.
		stop();
		super.onDetachedFromWindow();
	}
}
