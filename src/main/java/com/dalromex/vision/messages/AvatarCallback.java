/*
 * Tells the owning activity that an avatar bitmap has arrived, by sending empty message 2 to the
 * activity's handler.
 */
package com.dalromex.vision.messages;

import android.graphics.Bitmap;

import com.dalromex.vision.util.BitmapCallback;

final class AvatarCallback implements BitmapCallback
{
    final MsgThreadsActivity activity;
    private boolean cancelled;

    AvatarCallback(final MsgThreadsActivity activity)
    {
        this.activity = activity;
    }

    private AvatarCallback(final MsgThreadsActivity activity, byte b1)
    {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        // A null bitmap, or a load that finishes after cancel, sends nothing.
        if(!this.cancelled && bitmap != null)
            this.activity.handler.sendEmptyMessage(2);
    }

    public final void cancel()
    {
        this.cancelled = true;
    }
}
