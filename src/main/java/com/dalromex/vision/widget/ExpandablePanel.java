package com.dalromex.vision.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.dalromex.vision.R;

/**
 * A panel that opens from its expander view, such as a "more" button, in a popup. The subclass
 * makes the content on first show (createContent, then setContent and attachContent). A touch
 * outside closes it; collapse shrinks it away, close removes it at once.
 */
public abstract class ExpandablePanel {

	private final View expander;
	private final PopupWindow popup;
	private View content;

	public ExpandablePanel(View expander) {
		this.expander = expander;
		popup = new PopupWindow(expander.getContext());
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// Transparent. A PopupWindow needs a background to close on an outside touch or the back
		// key on older platforms.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		// Focusable, so the popup takes the back key and closes on it.
		popup.setFocusable(true);
	}

	/**
	 * Must call setContent and attachContent. show relies on content being set afterwards.
	 */
	protected abstract void createContent();

	protected final void setContent(View content) {
		this.content = content;
	}

	/** Puts the content set by setContent into the panel. */
	protected final void attachContent() {
		popup.setContentView(content);
	}

	public final void setDismissListener(PopupWindow.OnDismissListener listener) {
		popup.setOnDismissListener(listener);
	}

	/**
	 * @param yOffset vertical offset from the bottom of the expander; negative overlaps it
	 */
	public final void show(int yOffset) {
		// The content is made on the first show only; later shows reuse it.
		if (content == null) {
			createContent();
		}
		popup.showAsDropDown(expander, 0, yOffset);
		// Animated after showing, once the content is inside the popup.
		content.startAnimation(AnimationUtils.loadAnimation(expander.getContext(), R.anim.grow_from_top));
	}

	public final void collapse() {
		// Nothing is animated when the panel is already closed.
		if (!popup.isShowing()) {
			return;
		}
		Animation shrink = AnimationUtils.loadAnimation(expander.getContext(), R.anim.shrink_to_top);
		shrink.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissed only when the shrink ends, so the dismiss listener runs then.
				close();
			}
		});
		content.startAnimation(shrink);
	}

	public final void close() {
		popup.dismiss();
	}
}
