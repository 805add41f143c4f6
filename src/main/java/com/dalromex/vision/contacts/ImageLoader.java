/*
 * Queues avatar and contact retrieval jobs on a background Handler, tracking the latest job per
 * string key. A new request for a key cancels the job already recorded for that key before posting
 * its replacement. destroy quits the Handler's looper and nulls the handler, after which both load
 * methods throw IllegalStateException. All three public methods are synchronized, so the null
 * check and the post cannot interleave with destroy.
 */
package com.dalromex.vision.contacts;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.dalromex.vision.util.HandlerLooperProvider;

import java.util.HashMap;

public final class ImageLoader {
    /**
     * Maps each key to its most recent retriever; entries are only added or replaced here.
     */
    private final HashMap pending = new HashMap();
    private Handler handler = new Handler(new HandlerLooperProvider().getLooper());

    public final synchronized void loadAvatar(String key, AvatarValidator validator, ImageView imageView, Activity activity, Handler callbackHandler) {
        if (handler == null) {
            throw new IllegalStateException("Already destroyed");
        } else {
            // Cancelling the earlier retriever means a repeated request for the same key leaves
            // only the newest one active.
            AvatarRetriever avatarRetriever = (AvatarRetriever) pending.get(key);
            if (avatarRetriever != null) {
                avatarRetriever.cancel();
            }

            ImageViewAvatarRetriever imageViewAvatarRetriever = new ImageViewAvatarRetriever(this, key,
                    validator, activity, callbackHandler, imageView);
            pending.put(key, imageViewAvatarRetriever);
            handler.post(imageViewAvatarRetriever);
            return;
        }
    }

    public final synchronized void loadContact(String login, AvatarCallback callback,
            Activity activity, Handler callbackHandler) {
        if (handler == null) {
            throw new IllegalStateException("Already destroyed");
        }

        AvatarRetriever existing = (AvatarRetriever) pending.get(login);
        if (existing != null) {
            existing.cancel();
        }

        CacheAvatarRetriever retriever = new CacheAvatarRetriever(this, login, null, activity,
                callbackHandler, callback);
        pending.put(login, retriever);
        this.handler.post(retriever);
    }

    /**
     * Release resources associated with image loader
     */
    public final synchronized void destroy() {
        // Quitting the looper stops any posted retrievers that have not run yet; a second call
        // does nothing.
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }
}
