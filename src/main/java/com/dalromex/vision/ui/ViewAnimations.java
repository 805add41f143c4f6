package com.dalromex.vision.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows or hides a view with an animation.
 */
public final class ViewAnimations {

	private ViewAnimations() {
	}

	/**
	 * A view to show becomes visible as the animation starts; a view to hide keeps showing until
	 * its animation ends.
	 */
	public static void animateVisibility(final View view, final int visibility, Animation animation) {
		if (visibility == View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
			// Clears any hide listener left on a reused animation, which would otherwise hide the
			// view when the animation ends.
			animation.setAnimationListener(null);
		} else {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation a) {
				}

				@Override
				public void onAnimationRepeat(Animation a) {
				}

				@Override
				public void onAnimationEnd(Animation a) {
					// The visibility changes only at the end, so a view whose animation never ends
					// stays visible.
					view.setVisibility(visibility);
				}
			});
		}
		view.startAnimation(animation);
	}
}
