/*
 * AvatarRetriever whose result goes to an AvatarCallback with the retriever key instead of into a
 * view; null bitmaps are forwarded as well.
 */
package com.dalromex.vision.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

final class CacheAvatarRetriever extends AvatarRetriever {
    final ImageLoader cache;
    private AvatarCallback callback;

    public CacheAvatarRetriever(ImageLoader cache, String uri, AvatarValidator validator, Activity activity, Handler handler, AvatarCallback callback) {
        // The superclass gets a null validator, so applyAvatar skips the validator check for this
        // retriever.
        super(uri,null, activity, handler);
        this.cache = cache;
        this.callback = callback;
    }
    
    @Override
    protected final void setAvatar(Bitmap avatar) {
    	callback.onAvatarLoaded(key, avatar);
    }
}
