/*
 * Decodes, crops and scales the picture once in onCreate and keeps it in cropped, which the save
 * click writes out, so the picture is never read again after the screen opens. Reading takes two
 * decodes: the first gets only the size, and the second uses it to pick a power-of-two sample
 * size. decode opens a new stream from the content resolver for each pass because a stream is used
 * up by one decode.
 */
package com.dalromex.vision.features.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture of the intent's data to the largest centred part of aspect aspectX:aspectY,
 * shows it, and on save writes it as a JPEG to the "output" extra's file, scaled to outputX by
 * outputY when "scale" is set; the result's data is that file. A picture that cannot be read
 * cancels.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		Intent intent = getIntent();
		cropped = crop(intent.getData(), intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0),
				intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0),
				intent.getBooleanExtra("scale", false));
		if (cropped == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.crop_save) {
			Uri output = (Uri) getIntent().getParcelableExtra("output");
			File file = new File(output.getPath());
			file.getParentFile().mkdirs();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					// Quality 90 of 100; the result is set only after the stream has closed.
					cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				setResult(RESULT_OK, new Intent().setData(output));
			} catch (IOException e) {
				LogFacade.warn("CropImageActivity: cannot write " + file, e);
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Reads the picture no larger than needed for the output size. */
	private Bitmap crop(Uri source, int aspectX, int aspectY, int outputX, int outputY, boolean scale) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With bounds only, the decode fills outWidth and outHeight but returns no picture.
			options.inJustDecodeBounds = true;
			decode(source, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample size while halving again still leaves both sides at least the
			// output size. For 4000x3000 to 500x500, sizes 2 and 4 pass and 8 fails (375 < 500),
			// so it decodes at about 1000x750. With no output size, the loop is skipped and the
			// picture is decoded at full size.
			while (outputX > 0 && outputY > 0 && options.outWidth / (options.inSampleSize * 2) >= outputX
					&& options.outHeight / (options.inSampleSize * 2) >= outputY) {
				options.inSampleSize *= 2;
			}
			Bitmap picture = decode(source, options);
			if (picture == null) {
				return null;
			}
			int width = picture.getWidth();
			int height = picture.getHeight();
			if (aspectX > 0 && aspectY > 0) {
				// A picture wider than the aspect loses width, otherwise height. For 1000x750 at
				// 1:1, the width becomes 750 and the crop starts 125 pixels in.
				if (width * aspectY > height * aspectX) {
					width = height * aspectX / aspectY;
				} else {
					height = width * aspectY / aspectX;
				}
			}
			Bitmap part = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
					(picture.getHeight() - height) / 2, width, height);
			return scale && outputX > 0 && outputY > 0 ? Bitmap.createScaledBitmap(part, outputX, outputY, true)
					: part;
		} catch (IOException e) {
			LogFacade.warn("CropImageActivity: cannot read " + source, e);
			return null;
		}
	}

	private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(source);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
