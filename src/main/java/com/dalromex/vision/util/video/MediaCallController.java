package com.dalromex.vision.util.video;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dalromex.vision.util.layout.LayoutListener;
import com.jalvatra.pjsipwrapper.PJSIPVideo;
import com.jalvatra.util.LogFacade;

/**
 * The local camera of a video call. Added as the callback of the preview surface, it opens the
 * front camera (else the first one) when the surface exists, shows it there and hands each frame
 * to the video stream; it stops when the surface goes or on stop/release. Opened again on the
 * surface it is attached to (switch camera), it takes the next camera Android reports.
 */
@SuppressWarnings("deprecation")
public final class MediaCallController implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final Context context;
	private LayoutListener listener;
	private Camera camera;
	private boolean attached;
	/**
	 * -1 until a camera is chosen. It is kept after stop, so the same camera opens again with the
	 * next surface.
	 */
	private int cameraId = -1;
	private int cameraRotation;
	private boolean cameraFront;
	private Camera.Size previewSize;

	public MediaCallController(Context context) {
		this.context = context;
	}

	public final void setListener(LayoutListener listener) {
		this.listener = listener;
	}

	/** Whether a preview surface holds this controller as its callback. */
	public final synchronized boolean isAttached() {
		return attached;
	}

	/** Whether the camera is open and sending frames. */
	public final synchronized boolean isActive() {
		return camera != null;
	}

	@Override
	public final synchronized void surfaceCreated(SurfaceHolder holder) {
		// A second create while still attached, with no destroy in between, means a camera switch.
		// After surfaceDestroyed the same camera reopens.
		boolean next = attached && cameraId >= 0;
		attached = true;
		try {
			int id = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			// The front camera is searched for only on the first open. With no front camera, id
			// stays 0.
			for (int i = 0; cameraId < 0 && i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					id = i;
					break;
				}
			}
			if (cameraId >= 0) {
				// Wraps around: with two cameras, camera 1 is followed by camera 0.
				id = next ? (cameraId + 1) % Camera.getNumberOfCameras() : cameraId;
			}
			// Set before opening, so the next switch still moves on even if this open fails.
			cameraId = id;
			Camera.getCameraInfo(id, info);
			// Orientation and facing are kept for the frame rotation in onPreviewFrame.
			cameraRotation = info.orientation;
			cameraFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			camera = Camera.open(id);
			previewSize = camera.getParameters().getPreviewSize();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
			LogFacade.debug("MediaCallController camera " + id + " started");
		} catch (Exception ex) {
			LogFacade.warn("MediaCallController cannot start camera: " + ex);
			// The camera is freed, but attached stays true.
			stop();
		}
		// The listener is told whether or not the camera started.
		if (listener != null) {
			listener.onLayoutRequested();
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final synchronized void surfaceDestroyed(SurfaceHolder holder) {
		stop();
		holder.removeCallback(this);
		attached = false;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		int rotation = cameraRotation;
		if (context instanceof Activity) {
			int degrees = DisplayRotation.getInstance().getRotation((Activity) context) * 90;
			// The front camera adds the display angle and the back camera subtracts it; +360 keeps
			// the result from going negative. Back camera 90 with display 90: (90 - 90 + 360) %
			// 360 = 0.
			rotation = cameraFront ? (cameraRotation + degrees) % 360 : (cameraRotation - degrees + 360) % 360;
		}
		PJSIPVideo.onFrameCaptured(data, previewSize.width, previewSize.height, rotation);
	}

	/** Stops the preview and frees the camera; it opens again with the next surface. */
	public final synchronized void stop() {
		if (camera != null) {
			try {
				// The frame callback is cleared before stopping, so no frame arrives for a
				// released camera.
				camera.setPreviewCallback(null);
				camera.stopPreview();
			} catch (Exception ex) {
				LogFacade.warn("MediaCallController stop error: " + ex);
			}
			// Released even when stopping the preview threw.
			camera.release();
			camera = null;
		}
	}

	public final void release() {
		stop();
		// Once released, the layout listener is no longer called.
		listener = null;
	}
}
