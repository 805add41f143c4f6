/*
 * AvatarRetriever that writes its result into one ImageView. When the loaded bitmap is null it
 * falls back to the unknown caller drawable, so a missing avatar still replaces the image the view
 * showed before.
 */
package com.dalromex.vision.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.dalromex.vision.R;

final class ImageViewAvatarRetriever extends AvatarRetriever {
    final ImageLoader cache;
    private ImageView imageView;

    public ImageViewAvatarRetriever(ImageLoader cache, String uri, AvatarValidator validator, Activity activity, Handler handler, ImageView imageView) {
        super(uri, validator, activity, handler);
        this.cache = cache;
        this.imageView = imageView;
    }
    
    @Override
    protected final void setAvatar(Bitmap avatar) {
    	if (avatar != null) {
    		this.imageView.setImageBitmap(avatar);
    	} else {
    		this.imageView.setImageResource(R.drawable.calling_unknown_image);
    	}        
    }
}
