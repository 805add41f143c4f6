/*
 * Lays out a drag-to-answer control: a central lock icon that the user drags, held inside a
 * circle, onto one of the operation views found by their "call_operation" tag. Touches on the lock
 * or any operation view go to a TouchDragger. While a drag is armed, the first operation that
 * contains the inner part of the lock is reported once to the listener. Operation views stay
 * hidden until show or a touch down, and per-id overrides can keep a view hidden. Button margins
 * are recomputed when the measured size changes and after each touch release, and the arrows stop
 * when the view is hidden or detached.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalromex.vision.R;
import com.dalromex.vision.widget.AnsweringArrow;
import com.dalromex.vision.widget.DragConstraint;
import com.dalromex.vision.widget.TouchDragger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomingCallOperations extends RelativeLayout implements View.OnTouchListener, DragConstraint {

	/**
	 * Shown and hidden together with the operation views.
	 */
	protected View circleBackground;
    protected ImageView lockIcon;
    protected TouchDragger lockDragger;
    protected View[] operationViews;
    protected TouchDragger[] operationDraggers;
    protected AnsweringArrow leftArrow;
    protected AnsweringArrow rightArrow;
    protected AnsweringArrow topArrow;
	
	private ViewCallback listener;
    /**
     * The operation view most recently marked selected because the lock overlapped it.
     */
    private View selectedView;
    /**
     * True from ACTION_DOWN until a move reports an operation, so each press fires onAction at
     * most once; setListener also clears it.
     */
    private boolean dragging;
    /**
     * Maps a view id to a Boolean. A false entry keeps that view hidden when the operations are
     * shown, while a missing or true entry lets it show.
     */
    private final Map visibilityOverrides = new HashMap();
    /**
     * Last measured size; layoutButtons runs only when a new measurement differs from these.
     */
    private int lastWidth;
    private int lastHeight;

    public IncomingCallOperations(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IncomingCallOperations(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Order matters: the layout must be inflated before the lookups, operation views must be
     * collected before createDraggers sizes its array from them, and everything starts hidden.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.incoming_call_operations, this);
        circleBackground = findViewById(R.id.circle_background);
        lockIcon = (ImageView) findViewById(R.id.lock);
        lockIcon.setOnTouchListener(this);
        // Setting this layout as the constraint routes every lock drag through
        // constrainDragMargins.
        lockDragger = new TouchDragger(lockIcon);
        lockDragger.setConstraint(this);
        List views = new ArrayList();
        // The search starts from this layout, so tagged views at any depth are found, in
        // depth-first child order.
        collectOperationViews(this, views);
        operationViews = new View[views.size()];
        views.toArray(operationViews);
        leftArrow = (AnsweringArrow) findViewById(R.id.answer_left_arrow);
        rightArrow = (AnsweringArrow) findViewById(R.id.answer_right_arrow);
        topArrow = (AnsweringArrow) findViewById(R.id.answer_top_arrow);
        createDraggers();
        setOperationsVisible(false);
    }

    private void stopArrows() {
        if (leftArrow != null)
            leftArrow.stop();
        if (rightArrow != null)
            rightArrow.stop();
        if (topArrow != null)
            topArrow.stop();
    }

    private void createDraggers() {
        // Parallel to operationViews: index i drags view i, and the entry stays null wherever the
        // view is null.
        operationDraggers = new TouchDragger[operationViews.length];
        for (int i = 0; i < operationViews.length; i++) {
            if (operationViews[i] != null) {
                operationDraggers[i] = new TouchDragger(operationViews[i]);
                operationDraggers[i].setConstraint(this);
                operationViews[i].setOnTouchListener(this);
            }
        }
    }

    // Recursively collects all children tagged as "call_operation".
    private void collectOperationViews(ViewGroup group, List views) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            // The tag must be exactly the String "call_operation"; tags of other types or values
            // are skipped.
            if ((v.getTag() instanceof String) && "call_operation".equals((String) v.getTag()))
                views.add(v);
            // A tagged group is both added and searched, so tagged views inside it are collected
            // too.
            if (v instanceof ViewGroup)
                collectOperationViews((ViewGroup) v, views);
        }
    }
    
    /**
     * Only records the override, keyed by view id; it takes effect the next time the operations
     * are shown, from show or a touch down.
     */
    public final void setAnswerVideoVisible(boolean visible) {
    	visibilityOverrides.put(R.id.call_operation_answer_video, visible);
    }

    @Override
    protected void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
        // The parent measures first so the measured sizes read below are current.
        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Margins depend on the measured size, so they are recomputed only when that size changes.
        if (measuredWidth != lastWidth || measuredHeight != lastHeight) {
            lastWidth = measuredWidth;
            lastHeight = measuredHeight;
            layoutButtons();
        }
    }

    /**
     * Places the lock in the center, answer-audio at the left edge, answer-video if present at top
     * center, and reject at the right edge, each centered on the other axis. For example, a
     * 300-wide layout with a 60-wide lock gives a left margin of (300 - 60) / 2 = 120. Only
     * answer-video is null-checked, so the layout must contain the answer-audio and reject views.
     */
    private void layoutButtons() {

    	MarginLayoutParams o = (MarginLayoutParams) lockIcon.getLayoutParams();
        o.topMargin = (getMeasuredHeight() - lockIcon.getMeasuredHeight()) / 2;
        o.leftMargin = (getMeasuredWidth() - lockIcon.getMeasuredWidth()) / 2;
        // Setting the params again requests a new layout so the new margins apply.
        lockIcon.setLayoutParams(o);

        View answerAudio = findViewById(R.id.call_operation_answer_audio);
        o = (MarginLayoutParams) answerAudio.getLayoutParams();
        o.topMargin = (getMeasuredHeight() - answerAudio.getMeasuredHeight()) / 2;
        o.leftMargin = 0;
        answerAudio.setLayoutParams(o);
        
        View answerVideo = findViewById(R.id.call_operation_answer_video);
        if (answerVideo != null) {
            o = (MarginLayoutParams) answerVideo.getLayoutParams();
            o.topMargin = 0;
            o.leftMargin = (getMeasuredWidth() - answerVideo.getMeasuredWidth()) / 2;
            answerVideo.setLayoutParams(o);
        }

        View reject = findViewById(R.id.call_operation_reject);
        o = (MarginLayoutParams) reject.getLayoutParams();
        o.topMargin = (getMeasuredHeight() - reject.getMeasuredHeight()) / 2;
        // Right-aligned: the left margin is the layout width minus the view width.
        o.leftMargin = getMeasuredWidth() - reject.getMeasuredWidth();
        reject.setLayoutParams(o);
    }

    public final void show() {
        setOperationsVisible(true);
    }

    private void setOperationsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        circleBackground.setVisibility(visibility);
        View views[] = operationViews;
        int i = 0;
        int count = views.length;
        for (; i < count; i++) {
            View v = views[i];
            // When showing, a view whose override is false is skipped and keeps its current
            // visibility; hiding ignores overrides, so every operation view becomes GONE.
            if (visible) {
                int id = v.getId();
                Boolean override = (Boolean) visibilityOverrides.get(id);
                if (override != null ? !override.booleanValue() : false)
                    continue;
            }
            v.setVisibility(visibility);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Routes the event to the lock's own dragger, or to every dragger whose view id matches
        // the touched view.
        int id = view.getId();
        if (id == lockIcon.getId()) {
            lockDragger.handleTouch(event);
        } else {
            for (int i = 0; i < operationDraggers.length; i++) {
                if ((operationDraggers[i] != null) && (operationViews[i].getId() == id))
                    operationDraggers[i].handleTouch(event);
            }

        }
        // A touch down shows all operations and arms the single action for this press.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setOperationsVisible(true);
            dragging = true;
            break;

        // On release the operations are shown and every button's margins are reset, which returns
        // a dragged lock to the center.
        case MotionEvent.ACTION_UP:
            setOperationsVisible(true);
            layoutButtons();
            break;

        // While armed, the first move that leaves the lock's inner part inside an operation fires
        // onAction and disarms until the next down.
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                View startedView = findOverlappingOperation();
                if ((startedView != null) && (listener != null))
                    listener.onAction(startedView);
                if (startedView != null)
                    dragging = false;
            }
            break;
        }
        // Selection follows the overlap on every event: the hovered operation is selected, and
        // leaving all operations clears the last selection.
        View hoverView = findOverlappingOperation();
        if (hoverView != null) {
            if (!hoverView.isSelected())
                hoverView.setSelected(true);

            selectedView = hoverView;
        } else if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        // Returning true consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    // Keeps the dragged view inside a circle around the center of this layout.
    @Override
    public final void constrainDragMargins(TouchDragger dragger, MarginLayoutParams margins,
            int dx, int dy) {
        // Adds the offset of the dragger's getX/getY from this layout's global center to dx and
        // dy. If that vector is longer than maxRadius, it is scaled back to maxRadius and the
        // margins are rebuilt from the dragger's base position. Example: maxRadius (300 - 60) / 2
        // = 120 and a vector of (160, 120), length 200, give scale 0.6 and a vector of (96, 72).
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        int centerX = rect.centerX();
        int centerY = rect.centerY();
        int offsetX = dragger.getX() - centerX;
        int offsetY = dragger.getY() - centerY;
        // The integer division happens before the conversion to double, so an odd difference loses
        // its half: (301 - 60) / 2 gives 120.
        double maxRadius = (getMeasuredWidth() - dragger.getView().getMeasuredWidth()) / 2;
        dx += offsetX;
        dy += offsetY;
        double currentRadius = Math.sqrt(Math.pow(dx, 2D) + Math.pow(dy, 2D));
        // Inside the circle the margins passed in are left as they are.
        if (currentRadius > maxRadius) {
            double scale = maxRadius / currentRadius;
            margins.leftMargin = dragger.getBaseLeft() + (int) ((double) dx * scale) - offsetX;
            margins.topMargin = dragger.getBaseTop() + (int) ((double) dy * scale) - offsetY;
        }
    }

    // Returns the operation view that fully contains the inner part of the lock icon.
    private View findOverlappingOperation() {
        View views[] = operationViews;
        int i = 0;
        for (int count = views.length; i < count; i++) {
            View view = views[i];
            View source = lockIcon;
            Rect rect = new Rect();
            source.getGlobalVisibleRect(rect);
            // The inner part is the lock's visible rect shrunk on each edge by a third of its
            // shorter side; a 90 by 90 lock leaves the middle 30 by 30 square.
            int maxDelta = Math.min(rect.width(), rect.height()) / 3;
            rect.left += maxDelta;
            rect.top += maxDelta;
            rect.right -= maxDelta;
            rect.bottom -= maxDelta;
            Rect target = new Rect();
            view.getGlobalVisibleRect(target);
            // The first match in operationViews order wins; null is returned when no view contains
            // the inner part.
            if (target.contains(rect))
                return view;
        }

        return null;
    }

    /**
     * Also disarms dragging, so no action fires until the next touch down.
     */
    public final void setListener(ViewCallback viewCallback) {
        listener = viewCallback;
        dragging = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The arrows are stopped before the view leaves the window.
        stopArrows();
        super.onDetachedFromWindow();
    }

    /**
     * Points the right arrow at 180 and the top arrow at 90, and reveals the top arrow when video
     * is available. Left and right then start, but the top arrow starts only if it is visible.
     */
    public final void startArrows(boolean videoAvailable) {
        if (rightArrow != null)
            rightArrow.setAngle(180);
        if (topArrow != null)
            topArrow.setAngle(90);
        if (videoAvailable)
            topArrow.setVisibility(View.VISIBLE);
        if (leftArrow != null)
            leftArrow.start();
        if (rightArrow != null)
            rightArrow.start();
        if (topArrow != null && topArrow.getVisibility() == View.VISIBLE)
        	topArrow.start();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any state other than VISIBLE stops the arrows before the change is applied.
        if (visibility != View.VISIBLE)
            stopArrows();
        super.setVisibility(visibility);
    }
}
