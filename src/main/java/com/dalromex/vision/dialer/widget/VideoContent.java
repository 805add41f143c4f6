/*
 * Calling-screen content for video: a full-size remote video view, a small camera preview near the
 * top-left, a waiting spinner and text, and a touch interceptor for clicks. Making it visible
 * hands the media controller to the preview, marks the video stalled and shows the waiting
 * indicator; hiding releases the preview's controller and the video view. The controller is
 * created after the children are inflated and released on detach. stopMedia, isMediaActive and
 * refresh all go through it, so they need a controller that is set up and not yet detached.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.util.video.MediaCallController;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.LogFacade;

public class VideoContent extends CallingContent {
    private CameraPreview cameraPreview;
    private Rect previewRect;
    private LinearLayout touchInterceptor;
    private ProgressBar waitingSpinner;
    private TextView waitingText;
    private VideoContentLayoutListener mediaListener;
    private MediaCallController mediaController;
    private VideoView videoView;
    private VideoContentCallbacks videoViewListener;
    private SipCall sipCall;
    /**
     * Package-visible; created as a VideoContentHandler bound to this view.
     */
    Handler handler;

    public VideoContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewRect = new Rect();
        mediaListener = new VideoContentLayoutListener(this);
        videoViewListener = new VideoContentCallbacks(this);
        handler = new VideoContentHandler(this);
    }

    public VideoContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        previewRect = new Rect();
        mediaListener = new VideoContentLayoutListener(this);
        videoViewListener = new VideoContentCallbacks(this);
        handler = new VideoContentHandler(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor setup stops here, leaving the child fields and the controller null.
        if (isInEditMode())
            return;
        videoView =  (VideoView) findViewById(R.id.calling_video_view);
        // Stall and recovery callbacks from the video view go to videoViewListener.
        videoView.setStallListener(videoViewListener);
        cameraPreview = (CameraPreview) findViewById(R.id.calling_camera_view);
        touchInterceptor = (LinearLayout) findViewById(R.id.calling_video_touch_interceptor);
        waitingSpinner = (ProgressBar) findViewById(R.id.calling_video_waiting_spinner);
        waitingText = (TextView) findViewById(R.id.calling_video_waiting_textView);
        mediaController = new MediaCallController(getContext());
        // Media events from the controller are delivered to mediaListener.
        mediaController.setListener(mediaListener);
    }

    public final void setTouchListener(OnClickListener onClickListener) {
        // The call is ignored until inflation has found the interceptor, and again after detach
        // clears it.
        if (touchInterceptor != null)
            touchInterceptor.setOnClickListener(onClickListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogFacade.info("VideoContent onLayout()");
        // The preview offsets are fractions of the content size: on an 800 by 480 area the preview
        // sits 20 px from the left and 9 px from the top.
        int w = r - l;
        int h = b - t;
        videoView.layout(0, 0, w, h);
        int pw = cameraPreview.getMeasuredWidth();
        int ph = cameraPreview.getMeasuredHeight();
        // the preview is laid out with width and height swapped
        previewRect.set(w / 40, h / 50, ph + w / 40, pw + h / 50);
        cameraPreview.layout(previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
        videoView.layout(0, 0, w, h);
    }

    @Override
    public void setVisibility(int visibility) {
        boolean show;
        if (visibility == View.VISIBLE)
            show = true;
        else
            show = false;
        // Showing keeps the preview above the video surface through media-overlay Z order. The
        // video is marked stalled before it is shown, so the first rendered frame reports a
        // recovery to the stall listener.
        if (show) {
            cameraPreview.setZOrderMediaOverlay(true);
            cameraPreview.setController(mediaController);
            cameraPreview.setVisibility(View.VISIBLE);
            videoView.markStalled();
            videoView.setVisibility(View.VISIBLE);
            showWaiting();
        } else {
        	cameraPreview.releaseController();
        	cameraPreview.setVisibility(View.GONE);
            videoView.release();
            videoView.setVisibility(View.GONE);
            hideWaiting();
        }
        // The children are updated before this view's own visibility changes.
        super.setVisibility(visibility);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.calling_video_view;
    }

    public final void setSipCall(SipCall call) {
        sipCall = call;
    }

    /**
     * Spinner and text always change visibility together.
     */
    final void showWaiting() {
        waitingSpinner.setVisibility(View.VISIBLE);
        waitingText.setVisibility(View.VISIBLE);
    }

    final void hideWaiting() {
        waitingSpinner.setVisibility(View.GONE);
        waitingText.setVisibility(View.GONE);
    }

    /**
     * After this runs, the controller and the video view are null, so stopMedia, isMediaActive and
     * refresh must not be called.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sipCall = null;
        if (cameraPreview != null)
            cameraPreview = null;
        mediaListener = null;
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        videoViewListener = null;
        if (touchInterceptor != null) {
            touchInterceptor.setOnClickListener(null);
            touchInterceptor = null;
        }
        // The listener is cleared before release so no further controller events reach this view.
        mediaController.setListener(null);
        mediaController.release();
        mediaController = null;
    }

    public final void stopMedia() {
        mediaController.stop();
    }

    public final boolean isMediaActive() {
        return mediaController.isActive();
    }

    /**
     * Opens the camera again on the preview surface.
     */
    public final void refresh() {
        // Only an attached controller is restarted: it is stopped, then given the preview's holder
        // as if that surface had just been created.
        if (mediaController.isAttached()) {
            mediaController.stop();
            mediaController.surfaceCreated(cameraPreview.getHolder());
        }
    }

}
