/*
 * Shows an image file across the display width and closes on any touch. onCreate decodes the file
 * at the path of the "extra_uri" URI with a power-of-two downsample chosen from the display size,
 * then applyOrientation scales that bitmap to the display width, keeping its aspect ratio.
 * onConfigurationChanged re-reads the width and scales again from the same decoded bitmap.
 */
package com.dalromex.vision.features.attachment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;

public class ImageViewer extends Activity {

	private ImageView imageView;
	private Bitmap bitmap;
	private RelativeLayout layout;

	private int windowWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		imageView = (ImageView) findViewById(R.id.image);
		layout = (RelativeLayout) findViewById(R.id.layout);

		Uri uri = Uri.parse(getIntent()
				.getStringExtra("extra_uri"));

		updateWindowWidth();

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the image size into options, without allocating pixels.
		BitmapFactory.decodeFile(uri.getPath(), options);
		final int target = Math.max(getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
		options.inSampleSize = 1;
		// Doubles the sample size while halving the width once more would still reach the target.
		// Example: width 4000, target 1280: 4000 / 2 = 2000 ≥ 1280 gives 2, then 4000 / 4 = 1000
		// stops, so the decoded width is 2000.
		while (target > 0 && options.outWidth / (options.inSampleSize * 2) >= target) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
		// The first layout always goes through the portrait branch, whatever the current
		// orientation is.
		applyOrientation(Configuration.ORIENTATION_PORTRAIT);
	}

	private void updateWindowWidth() {
		// windowWidth stays 0 when the layout is missing, and applyOrientation then skips scaling.
		if (null != layout) {
			windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateWindowWidth();
		applyOrientation(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	private void applyOrientation(final int orientation) {
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {

			// In landscape the same scaling is applied to the landscape window width.
			if (null != imageView && bitmap != null && windowWidth > 0) {
				final int w = bitmap.getWidth();
				// Height over width keeps the aspect ratio: a 2000x1500 bitmap at windowWidth 720
				// gives ratio 0.75 and a 720x540 result.
				final float ratio = (float) bitmap.getHeight() / w;
				final Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
						windowWidth, (int) (ratio * windowWidth), false);
				imageView.setImageBitmap(newBitmap);
			}
			LogFacade.debug("Orientation: Landscape");
		} else {

			if (null != imageView && bitmap != null && windowWidth > 0) {
				final int w = bitmap.getWidth();
				final float ratio = (float) bitmap.getHeight() / w;
				final Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
						windowWidth, (int) (ratio * windowWidth), false);
				imageView.setImageBitmap(newBitmap);
			}
			LogFacade.debug("Orientation: Portrait");

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The guard avoids calling finish again for each further event of the same touch gesture.
		if (!isFinishing()) {
			finish();
		}
		return super.onTouchEvent(event);
	}
}
