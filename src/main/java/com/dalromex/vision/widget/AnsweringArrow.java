package com.dalromex.vision.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Blinking arrow that shows which way to drag the lock to answer or reject a call. It points left;
 * setAngle turns it clockwise, so 180 points right and 90 up.
 */
public class AnsweringArrow extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public AnsweringArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * A view rotation about its pivot, by default the centre. Positive is clockwise, so 90 turns
	 * the left-pointing tip upward.
	 */
	public final void setAngle(int degrees) {
		setRotation(degrees);
	}

	public final void start() {
		// Fades between 20% and full opacity, 600 ms each way, until stop.
		AlphaAnimation blink = new AlphaAnimation(0.2f, 1f);
		blink.setDuration(600);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		startAnimation(blink);
	}

	public final void stop() {
		clearAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		path.reset();
		// The tip is at the middle of the left edge and the base runs along the right edge, so the
		// arrow fills the view.
		path.moveTo(0, h / 2f);
		path.lineTo(w, 0);
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, paint);
	}
}
