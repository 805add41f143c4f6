/*
 * Receives a loaded bitmap as a callback, then, as a Runnable posted through the content, puts it
 * on the content's image view; cancel drops the bitmap and blocks later deliveries.
 */
package com.dalromex.vision.dialer.widget;

import android.graphics.Bitmap;

import com.dalromex.vision.util.BitmapCallback;

final class AudioBitmapUpdater implements BitmapCallback, Runnable {

    final AudioContent content;
    private Bitmap bitmap;
    /**
     * Set by cancel; once true, onBitmapLoaded ignores every later bitmap.
     */
    private boolean cancelled;

    AudioBitmapUpdater(AudioContent audioContent) {
        this(audioContent, (byte) 0);
    }

    private AudioBitmapUpdater(AudioContent audioContent, byte ignored) {
        content = audioContent;
    }

    @Override
    public final void onBitmapLoaded(Bitmap loaded) {
        if (!cancelled && loaded != null) {
            bitmap = loaded;
            content.postRunnable(this);
        }
    }

    public final void cancel() {
        cancelled = true;
        bitmap = null;
    }

    @Override
    public final void run() {
        // Runs through content.postRunnable. A cancel after posting makes this set a null bitmap.
        content.image.setImageBitmap(bitmap);
    }
}
