/*
 * Toggles the contact info avatar container between double its current size and the size from
 * dimension resources; it runs on the activity handler after an avatar click.
 */
package com.dalromex.vision.contacts;

import android.view.ViewGroup;

import com.dalromex.vision.R;

final class AvatarResizer implements Runnable {
	final AvatarClickListener parent;
	
	AvatarResizer(AvatarClickListener avatarclicklistener) {
		super();
		this.parent = avatarclicklistener;
	}
	
	@Override
	public final void run() {
		ViewGroup.LayoutParams p = this.parent.activity.avatarContainer.getLayoutParams();
		if (!this.parent.activity.avatarEnlarged) {
			// Doubling works from the current params, e.g. a 100x80 container becomes 200x160; the
			// next run restores the resource sizes rather than halving.
			p.height *= 2;
			p.width *= 2;
		} else {
			p.height = this.parent.activity.getResources().getDimensionPixelSize(R.dimen.contact_info_avatar_container_height);
			p.width = this.parent.activity.getResources().getDimensionPixelSize(R.dimen.contact_info_avatar_container_width);
		}
		this.parent.activity.avatarEnlarged = !this.parent.activity.avatarEnlarged;
		// Setting the params again is what makes the view lay out with the changed size.
		this.parent.activity.avatarContainer.setLayoutParams(p);
	}
}
