/*
 * Refreshes the avatar image inside the callback's view from ProfileManager.loadAvatar. When the
 * view has no avatar_image child or no bitmap loads, the image is left unchanged.
 */
package com.dalromex.vision;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalromex.vision.features.profile.ProfileManager;

final class AvatarUpdateRunnable implements Runnable
{
	final AvatarLoadCallback	parent;
	
	AvatarUpdateRunnable(AvatarLoadCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public final void run()
	{
		final ImageView imgView = (ImageView) parent.view.findViewById(R.id.avatar_image);
		if (imgView != null)
		{
			Bitmap bitmap = ProfileManager.loadAvatar();
			if (bitmap != null)
			{
				imgView.setImageBitmap(bitmap);
			}
		}
	}
}
