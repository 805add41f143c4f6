/*
 * Bitmap callback that refreshes the DialerActivity status once an image finishes loading. It does
 * nothing after cancel has been called, or when the load yields null.
 */
package com.dalromex.vision.dialer;

import android.graphics.Bitmap;

import com.dalromex.vision.util.BitmapCallback;

final class DialerBitmapLoadListener implements BitmapCallback {

    private boolean cancelled;
    final DialerActivity activity;

    DialerBitmapLoadListener(final DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap) {
        if((!cancelled) && (bitmap != null)) {
            activity.refreshStatus();
        }
    }

    public final void cancel() {
        this.cancelled = true;
    }

}
