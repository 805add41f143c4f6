/*
 * Writes a 100 by 50 PNG into the cache folder and opens ImageViewer on its file URI. The shown
 * bitmap must be scaled to the display width while keeping the source's two-to-one ratio, and a
 * single touch-down event sent to the activity must finish it.
 */
package com.dalromex.vision.features.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalromex.vision.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A received picture is opened full width from its file, and a touch closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void showsTheAttachmentAtWindowWidthAndClosesOnTouch() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An empty bitmap is enough, since only its size is checked.
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The viewer reads the picture location from the extra_uri string, given here as a file
        // URI built from the absolute path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class)
                .putExtra("extra_uri", "file://" + file.getAbsolutePath());
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap();
        int width = viewer.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width, shown.getWidth());
        // The height follows the 2:1 source ratio: on a 480 pixel wide display the bitmap would be
        // 480 by 240.
        assertEquals(width / 2, shown.getHeight());

        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain builds a down event at 10,10 with both times set to now; no up event
        // is sent before the viewer is expected to close.
        viewer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(viewer.isFinishing());
    }
}
