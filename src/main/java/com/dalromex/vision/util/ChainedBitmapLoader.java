package com.dalromex.vision.util;

import android.graphics.Bitmap;

import com.jalvatra.util.LogFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks its loaders in order and takes the first image found. An image from a cacheable loader is
 * kept and given at once on the next request; otherwise the loaders run on a background thread
 * and the callback gets the result, which may be null.
 */
public final class ChainedBitmapLoader {

	private final BitmapLoader[] loaders;
	/**
	 * Guarded by synchronizing on the map itself. It is read on the caller's thread and written on
	 * the executor's thread.
	 */
	private final Map cache = new HashMap();
	/**
	 * One thread, so requests load one at a time, in the order they were asked.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public ChainedBitmapLoader(BitmapLoader[] loaders) {
		this.loaders = loaders;
	}

	/**
	 * @return the cached image, or null when it is being loaded for the callback
	 */
	public final Bitmap loadBitmap(final Object key, final BitmapCallback callback) {
		synchronized (cache) {
			Bitmap cached = (Bitmap) cache.get(key);
			if (cached != null) {
				return cached;
			}
		}
		// On a miss, the callback runs on the executor thread, not on the caller's.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = load(key);
				if (callback != null) {
					callback.onBitmapLoaded(bitmap);
				}
			}
		});
		return null;
	}

	/** Forgets the kept images, so the next request asks the loaders again. */
	public final void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/**
	 * A loader that throws is logged and the next one is tried. Only a non-null image from a
	 * cacheable loader is kept. Gives null when every loader fails.
	 */
	final Bitmap load(Object key) {
		for (BitmapLoader loader : loaders) {
			try {
				Bitmap bitmap = loader.loadImage(key);
				if (bitmap != null) {
					if (loader.isCacheable()) {
						synchronized (cache) {
							cache.put(key, bitmap);
						}
					}
					return bitmap;
				}
			} catch (Exception ex) {
				LogFacade.warn("ChainedBitmapLoader loader failed: " + ex);
			}
		}
		return null;
	}
}
