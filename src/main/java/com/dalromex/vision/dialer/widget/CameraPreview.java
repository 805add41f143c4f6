/*
 * Surface view for the local camera preview. Its size is computed once, from the first measure
 * pass, as a 4:3 box. A MediaCallController passed to setController is registered as the surface
 * callback and is released on detach.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalromex.vision.util.video.MediaCallController;

public class CameraPreview extends SurfaceView {
	private MediaCallController callController;
	
	private int width = 0;
	private int height = 0;
	
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureHolder();
	}
	
	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureHolder();
	}

	@Override
	protected void onDetachedFromWindow() {
		releaseController();
		super.onDetachedFromWindow();
	}
	
	private void configureHolder() {
		final SurfaceHolder holder = getHolder();
		// Push-buffer type, the surface type that older Android versions require for a camera
		// preview.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is cached, so later measure passes with other specs keep the first result.
		if (width == 0 || height == 0) {
			int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
			int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

			// 4:3 preview taking three eighths of the available width
			width = measureWidth * 3 / 8;
			// Example: 800 of available width gives width 300 and height 225; if only 200 is
			// available in height, height becomes 200 and width becomes 200*4/3 = 266 after
			// integer division.
			height = width * 3 / 4;

			if (height > measureHeight) {
				height = measureHeight;
				width = height * 4 / 3;
			}
		}
		setMeasuredDimension(width, height);
	}
	
	public final void setController(MediaCallController callController) {
		this.callController = callController;
		// A controller that reports itself attached is not added again as a surface callback.
		if (this.callController != null && !this.callController.isAttached()) {
			getHolder().addCallback(this.callController);
		}
	}
	
	public final void releaseController() {
		if (callController != null) {
			callController.release();
			callController = null;
		}
	}
}
