/*
 * Caches avatar bitmaps by key behind soft references. The cache is filled through onAvatarLoaded
 * and read through get, and both are synchronized on the instance. A key reported with a null
 * bitmap is remembered as missing, so get returns null for it without calling onMiss.
 */
package com.dalromex.vision.contacts;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;

public class BitmapCache implements AvatarCallback {
	
    private final HashMap cache;;
	
	private final HashSet missingKeys;
	
	public BitmapCache() {
		
		cache = new HashMap();
		
		missingKeys = new HashSet();
		
	}

	@Override
	public synchronized void onAvatarLoaded(final String key, Bitmap bitmap) {
		
		if (bitmap != null) {
			
            // The garbage collector may clear a soft reference, and get then treats that key as a
            // miss.
            final SoftReference ref = new SoftReference(bitmap);
			
            cache.put(key, ref);
			
		} else {
			
			missingKeys.add(key);
			
		}
		
	}
	
	/**
	 * Hook called from get when a key that is not marked missing has no live bitmap. It is empty
	 * here.
	 */
	protected void onMiss(final String key) {
	}
	
    public final synchronized Bitmap get(final String key) {

        Bitmap bitmap = null;

        if (!missingKeys.contains(key)) {

            Reference ref = (Reference) cache.get(key);
            if (ref != null) {
                bitmap = (Bitmap) ref.get();
                if (bitmap != null) {
                    return bitmap;
                }
            }

            onMiss(key);
        }

        return bitmap;
	}
	
}
