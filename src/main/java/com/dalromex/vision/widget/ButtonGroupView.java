package com.dalromex.vision.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel of buttons, such as the dialpad: it inflates its layout into itself and passes the
 * clicks and long clicks of the buttons it names to onButtonClick and onButtonLongClick.
 */
public abstract class ButtonGroupView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	public ButtonGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The abstract methods run inside this constructor, before the subclass's own fields are
		// set, so they must not rely on those fields.
		LayoutInflater.from(context).inflate(getLayoutResource(), this);
		for (int id : getButtonIds()) {
			// Ids that are not in the layout are skipped.
			Button button = getButton(id);
			if (button != null) {
				button.setOnClickListener(this);
				button.setOnLongClickListener(this);
			}
		}
	}

	protected abstract int getLayoutResource();

	protected abstract int[] getButtonIds();

	public final Button getButton(int id) {
		// The id must name this package's Button, or the cast throws ClassCastException.
		return (Button) findViewById(id);
	}

	protected void onButtonClick(Button button) {
	}

	/**
	 * @return true when the long click is handled, so no click follows it
	 */
	protected boolean onButtonLongClick(Button button) {
		return false;
	}

	@Override
	public final void onClick(View view) {
		// Only the named Buttons get this listener, so the cast holds.
		onButtonClick((Button) view);
	}

	@Override
	public final boolean onLongClick(View view) {
		return onButtonLongClick((Button) view);
	}
}
