package com.dalromex.vision.widget;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Button that tells its subclass of each stage of a touch: onPress when the finger goes down,
 * onLongPress when it is held (true consumes the click), onRelease when it is lifted and onCancel
 * when the touch is taken away. A press plays the button's tone, if a sound pool and sound id are
 * set, and vibrates while a vibrator is set for all buttons.
 */
public class Button extends android.widget.Button {

	/**
	 * Static, so one setting applies to every button.
	 */
	private static Vibrator vibrator;

	private int soundId;

	public Button(Context context) {
		super(context);
		// Must be long-clickable, or performLongClick, and so onLongPress, never runs.
		setLongClickable(true);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLongClickable(true);
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLongClickable(true);
	}

	/** The vibrator for every button's press, or null for none. */
	public static void setVibrator(Vibrator value) {
		vibrator = value;
	}

	public final void setSoundId(int id) {
		soundId = id;
	}

	/** The pool holding this button's tone; none by default. */
	public SoundPool getSoundPool() {
		return null;
	}

	protected final void playSound() {
		SoundPool pool = getSoundPool();
		// A sound id of 0 means no tone is set.
		if (pool != null && soundId != 0) {
			pool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
		Vibrator v = vibrator;
		if (v != null) {
			// A 30 ms buzz on each press.
			v.vibrate(30);
		}
	}

	public void onPress() {
		playSound();
	}

	public void onRelease() {
	}

	public void onCancel() {
	}

	/**
	 * @return true when the long press is handled, so no click follows it
	 */
	public boolean onLongPress() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button gets no stage calls, but the event still goes to the platform button.
		if (isEnabled()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onPress();
				break;
			case MotionEvent.ACTION_UP:
				onRelease();
				break;
			case MotionEvent.ACTION_CANCEL:
				onCancel();
				break;
			}
		}
		// The platform button still detects clicks and long clicks; the stage calls never consume
		// the event.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performLongClick() {
		// The long press counts as handled if either onLongPress or the platform's long-click
		// listener handles it, and then no click follows.
		boolean handled = onLongPress();
		return super.performLongClick() || handled;
	}
}
