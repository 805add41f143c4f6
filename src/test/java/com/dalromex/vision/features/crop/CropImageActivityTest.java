/*
 * Paints a 1000 by 500 picture blue with a 100 pixel green strip along its left edge. It then
 * opens CropImageActivity with the aspect, output size, scale flag and output URI a chat would
 * pass. Pressing save must finish with RESULT_OK and the output URI, and the file written there is
 * decoded to check its size and that the strip fell outside the kept part. NATIVE graphics mode
 * makes drawing, compression and decoding real, so pixel values can be read back.
 */
package com.dalromex.vision.features.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.dalromex.vision.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A photo for the chat is cut to the asked shape, scaled and saved where the chat asked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    @Test
    public void savesTheCentredPartOfTheAskedAspectScaledToTheOutputSize() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "photo.png");
        // With an 8:6 aspect inside 1000 by 500, the largest centred part is about 667 by 500 and
        // starts near x 167, so the green strip at x 0 to 100 is left out.
        Bitmap picture = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 100, 500, green);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The saved file must appear at this URI, which is also expected back as the result's
        // data.
        Uri output = Uri.fromFile(new File(dir, "attachments/1042.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setDataAndType(Uri.fromFile(photo), "image/jpeg")
                .putExtra("outputX", 800).putExtra("outputY", 600).putExtra("aspectX", 8)
                .putExtra("aspectY", 6).putExtra("scale", true).putExtra("output", output);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        crop.findViewById(R.id.crop_save).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(output, shadowOf(crop).getResultIntent().getData());
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(output.getPath())) {
            saved = BitmapFactory.decodeStream(in);
        }
        // With scale set, the roughly 667 by 500 part is enlarged to exactly 800 by 600.
        assertEquals(800, saved.getWidth());
        assertEquals(600, saved.getHeight());
        // Pixel x 2 on the middle row maps back to about x 168 of the source, inside the blue. The
        // thresholds leave room for JPEG error while still telling blue from green.
        int left = saved.getPixel(2, 300);
        assertTrue("the left edge, outside the centred part, is cut off", Color.blue(left) > 200 && Color.green(left) < 60);
    }
}
