/*
 * Callback given to contact-image requests. onBitmapLoaded takes no action, so a bitmap delivered
 * later is not shown.
 */
package com.dalromex.vision.push.widget;

import android.graphics.Bitmap;

import com.dalromex.vision.util.BitmapCallback;

final class AvatarBitmapCallback implements BitmapCallback { 
    final PushNotificationContent content;

    AvatarBitmapCallback(PushNotificationContent content) {
        this.content = content;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
    }

}
