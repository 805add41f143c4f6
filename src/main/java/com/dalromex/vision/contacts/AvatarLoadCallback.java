/*
 * Avatar bitmap callback that asks the activity to refresh contacts on its next resume when a
 * non-null image arrives, unless cancel was called first.
 */
package com.dalromex.vision.contacts;

import android.graphics.Bitmap;

import com.dalromex.vision.util.BitmapCallback;

final class AvatarLoadCallback implements BitmapCallback {

    final ContactsActivity activity;
    private boolean cancelled;

    AvatarLoadCallback(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap) {
        if (!cancelled && bitmap != null) {
            activity.setNeedsContactsRefreshOnResume();
        }
    }

    /**
     * Cancellation is one-way, because no method clears the flag again.
     */
    public final void cancel() {
        cancelled = true;
    }

}
