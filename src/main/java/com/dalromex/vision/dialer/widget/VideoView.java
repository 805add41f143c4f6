/*
 * Draws video frames, given as int pixel arrays, onto its surface, scaled to fit and rotated by
 * the device orientation relative to the display's default rotation. Surface creation records the
 * default rotation and registers a render listener; frames then arrive through renderFrame, which
 * also times the gaps between frames to report stalls and recoveries. Surface size, rotation and
 * frame size all feed updateScale, and one lock guards them against surface callbacks, rotation
 * changes and rendering running together. release marks the view released and unregisters the
 * listener so that later frames are dropped; it runs when the surface is destroyed or when it is
 * called directly.
 */
package com.dalromex.vision.dialer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalromex.vision.util.video.DisplayRotation;
import com.jalvatra.pjsipwrapper.PJSIPVideo;
import com.jalvatra.util.LogFacade;

public class VideoView extends SurfaceView
    implements android.view.SurfaceHolder.Callback {

    private Paint paint;
    private SurfaceHolder holder;
    private int frameData[];
    private int frameWidth;
    private int frameHeight;
    int renderCount;
    private int rotation;
    private int defaultRotation;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Factor that fits the frame into the surface; it starts at 1.
     */
    private float scale;
    /**
     * Set by release and cleared by surfaceCreated; renderFrame returns early while it is true.
     */
    private boolean released;
    /**
     * Set by updateScale and cleared when the frame size changes; renderFrame recomputes the scale
     * only while it is false, so once per new frame size.
     */
    private boolean needsLayout;
    private boolean stalled;
    /**
     * Drawn over the frame with the white paint when set; release clears it.
     */
    private Rect clipRect;
    /**
     * Time of the previous frame in milliseconds; starting at 0 makes the first frame on a fresh
     * view count as a gap of more than five seconds.
     */
    private long lastFrameTime;
    private VideoStallListener stallListener;
    private OrientationEventListener orientationListener;
    /**
     * Guards surface size, rotation, scale, frame fields and the release state across threads.
     */
    private final Object lock = new Object();

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = 1.0F;
        renderCount = 0;
        stalled = false;
        lastFrameTime = 0L;
        initOrientation();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scale = 1.0F;
        renderCount = 0;
        stalled = false;
        lastFrameTime = 0L;
        // In the layout editor no surface callback or orientation listener is set up.
        if (isInEditMode())
            return;
        initOrientation();
    }

    private void initOrientation() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // The orientation listener is enabled only when the device can report orientation.
        orientationListener = new VideoOrientationListener(this,getContext());
        if (orientationListener.canDetectOrientation())
            orientationListener.enable();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Kept for clearSurface and renderFrame, which both draw through it.
        holder = surfaceHolder;
        clearSurface();
        // The context must be an Activity, or the cast throws.
        Activity activity = (Activity) getContext();
        // Maps the rotation index to degrees: 1 becomes 90, 2 becomes 180, 3 becomes 270, and 0 or
        // any other value becomes 0.
        switch (DisplayRotation.getInstance().getRotation(activity)) {
        default:
            defaultRotation = 0;
            break;

        case 0:
            defaultRotation = 0;
            break;

        case 1:
            defaultRotation = 90;
            break;

        case 2:
            defaultRotation = 180;
            break;

        case 3:
            defaultRotation = 270;
            break;
        }
        LogFacade.debug((new StringBuilder("VideoView: default rotation: ")).append(defaultRotation).toString());
        // Recomputes rotation against the new default with orientation 0; a default of 90 gives
        // -90.
        setRotation(0);
        paint = new Paint();
        // -1 as an ARGB int is opaque white, used when drawing clipRect.
        paint.setColor(-1);
        released = false;
        needsLayout = false;
        // Registering here and clearing in release ties frame delivery to the surface's lifetime.
        PJSIPVideo.setVideoRenderListener(new VideoFrameListener(this));
    }

    private void clearSurface() {
        if (holder != null) {
            // lockCanvas can return null, for example when the surface is not ready, and drawing
            // is then skipped.
            Canvas canvas = holder.lockCanvas(null);
            if (canvas != null) {
                canvas.drawRGB(0, 0, 0);
                canvas.save();
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
            int height) {
        // Size and scale are updated together under the lock so renderFrame never sees one without
        // the other.
        synchronized(lock) {
	        surfaceWidth = width;
	        surfaceHeight = height;
	        updateScale();
        }
        clearSurface();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        release();
    }

    public final void release() {
        synchronized(lock) {
	        released = true;
	        // Zeroing the frame size makes the first frame after a new surface count as a size
	        // change and recompute the scale.
	        frameWidth = 0;
	        frameHeight = 0;
	        frameData = null;
	        clipRect = null;
	        holder = null;
	        paint = null;
	        PJSIPVideo.setVideoRenderListener(null);
        }
    }

    /**
     * Rotation is the negated sum of orientation and default rotation, and % keeps the sign:
     * orientation 270 with default 90 gives -360 % 360 = 0, and 90 with default 0 gives -90.
     */
    public final void setRotation(int orientation) {
    	synchronized(lock) {
	        rotation = -orientation - defaultRotation;
	        rotation %= 360;
	        LogFacade.debug((new StringBuilder("VideoView: new rotation: ")).append(orientation).append(" calculated rotation: ").append(rotation).toString());
	        updateScale();
    	}
    }

    // Fits the frame into the surface, taking the current rotation into account.
    private void updateScale() {
        boolean upright;
        // For 90 or 270 degrees either way, the surface sides are swapped, so the frame is fitted
        // into the turned surface.
        if (rotation % 180 == 0)
            upright = true;
        else
            upright = false;
        int sw;
        if (upright)
            sw = surfaceWidth;
        else
            sw = surfaceHeight;
        int sh;
        if (upright)
            sh = surfaceHeight;
        else
            sh = surfaceWidth;
        int scaledh = 0;
        // Fits the width first and switches to fitting the height if the scaled height overflows.
        // A 640 by 480 frame on a 1280 by 720 surface gives 2.0, the height of 960 exceeds 720, so
        // the scale becomes 720 / 480 = 1.5. Before any frame both sizes are 0 and the float
        // division gives a non-finite scale, which is replaced once a frame size is known.
        scale = (1.0F * (float) sw) / (float) frameWidth;
        scaledh = sh - (int) ((float) frameHeight * scale);
        if (scaledh < 0)
            scale = (1.0F * (float) sh) / (float) frameHeight;
        needsLayout = true;
    }

    public final void renderFrame(VideoFrame frame) {
        if (released)
            return;
        // On a fresh view after markStalled, the first frame calls onRecovered and then, because
        // lastFrameTime is 0, onStalled; the second frame reports a recovery again.
        if (stalled) {
            stalled = false;
            if (stallListener != null)
                stallListener.onRecovered();
        }
        long now = System.currentTimeMillis();
        long delta = now - lastFrameTime;
        // a gap of more than five seconds between frames counts as a stall
        if (delta > 5000L) {
            if (stallListener != null)
                stallListener.onStalled();
            stalled = true;
        }
        lastFrameTime = now;
        synchronized(lock) {
        // Checked again under the lock because release may have run since the first check.
        if (released)
            return;
        Canvas canvas = null;
        try {
            // A change of width or height resets the frame size and forces a new scale.
            if (frameWidth != frame.width || frameHeight != frame.height) {
                frameWidth = frame.width;
                frameHeight = frame.height;
                needsLayout = false;
            }
            if (!needsLayout)
                updateScale();
            // The pixel array is held only for this draw and cleared once it is drawn.
            frameData = frame.pixels;
            canvas = holder.lockCanvas(null);
            if (canvas != null) {
	            synchronized(lock) {

	            	canvas.drawRGB(0, 0, 0);
	                canvas.save();
	                // Translates to the surface center, rotates, then scales, so the frame drawn
	                // at (-w/2, -h/2) ends up centered.
	                canvas.translate(surfaceWidth / 2, surfaceHeight / 2);
	                if (rotation != 0)
	                    canvas.rotate(rotation, 0.0F, 0.0F);
	                canvas.scale(scale, scale);
	                // A stride equal to the frame width means rows lie back to back in the array,
	                // and hasAlpha false draws every pixel opaque.
	                canvas.drawBitmap(frameData, 0, frameWidth, -frameWidth / 2, -frameHeight / 2, frameWidth, frameHeight, false, null);
	                // Restoring first makes clipRect draw in plain surface coordinates.
	                canvas.restore();
	                if (clipRect != null)
	                    canvas.drawRect(clipRect, paint);
                }
                frameData = null;
            }
        } catch (Exception ex) {
            LogFacade.error(ex);
        } finally {
        	// A locked canvas is posted back even when drawing failed.
        	if (holder != null && canvas != null) {
        		holder.unlockCanvasAndPost(canvas);
        	}
        }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops surface callbacks and orientation tracking once the view leaves the window.
        getHolder().removeCallback(this);
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        stallListener = null;
    }

    /**
     * The next rendered frame will report onRecovered.
     */
    public final void markStalled() {
        stalled = true;
    }

    public final void setStallListener(VideoStallListener listener) {
        stallListener = listener;
    }


}
