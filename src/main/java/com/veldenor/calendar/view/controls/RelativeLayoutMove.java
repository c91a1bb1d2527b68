/*
 * A RelativeLayout the user can drag around. touchDown records the press in raw screen
 * coordinates, and isBeyondSlop decides when the finger has gone farther than the system touch
 * slop. startDrag then switches into drag mode and stops the parent from intercepting; moveBy
 * shifts the view by each move delta, clamped to the allowed area, and endDrag releases the parent
 * and notifies the listener. onInterceptTouchEvent runs the same tests, so a press that lands on a
 * child can still turn into a drag of the whole layout.
 */
package com.veldenor.calendar.view.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 可拖动的 RelativeLayout (the floating customer-service button of WebActivity).
 * A drag (a move beyond the touch slop) moves the layout inside the area given by
 * setViewWidthHeight and leaves ismove true; a tap leaves ismove false and performs the click, so
 * the OnClickListener runs. OnItemMoveListener hears when a drag starts and ends.
 */
public class RelativeLayoutMove extends RelativeLayout {

    /**
     * true after a drag, false after a tap (reset on every touch down).
     */
    public boolean ismove = false;

    /**
     * Stays 0 until setViewWidthHeight is called; a value of 0 or less makes moveBy fall back to
     * the parent's size.
     */
    private int viewWidth;
    private int viewHeight;

    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * The last raw position handled, so that each move applies only the distance since the
     * previous event.
     */
    private float lastX;
    private float lastY;
    /**
     * Internal drag state, cleared by endDrag, whereas ismove stays true after a drag until the
     * next press.
     */
    private boolean dragging = false;

    private OnItemMoveListener onItemMoveListener;

    public RelativeLayoutMove(Context context) {
        super(context);
        init(context);
    }

    public RelativeLayoutMove(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelativeLayoutMove(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The scaled slop for this device, in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置可移动的区域 (in px, from the parent's top left): the layout is kept inside width x height.
     */
    public void setViewWidthHeight(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.onItemMoveListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                // Returning false lets children still receive the press, so a tap on a child
                // reaches the child.
                return false;
            case MotionEvent.ACTION_MOVE:
                // 子控件收到的按下一旦变成拖动，就由本控件接管
                if (!dragging && isBeyondSlop(ev)) {
                    startDrag();
                }
                // Once this returns true, the rest of the gesture comes to onTouchEvent and the
                // child receives a cancel.
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled layout neither drags nor clicks and falls back to the default handling.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                // Claiming the press is needed for the later move and up events to arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isBeyondSlop(event)) {
                    startDrag();
                }
                if (dragging) {
                    // Raw screen coordinates are used because the view itself moves; coordinates
                    // local to the view would shift under the finger.
                    moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    endDrag();
                } else {
                    // 点击
                    ismove = false;
                    // This runs the OnClickListener, so a tap still acts as a click.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled gesture ends any drag but never counts as a click.
                    endDrag();
                }
                return true;
            default:
                return true;
        }
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getRawX();
        downY = ev.getRawY();
        lastX = downX;
        lastY = downY;
        dragging = false;
        ismove = false;
    }

    private boolean isBeyondSlop(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        // Squared distances are compared to avoid a square root; with a slop of 8, a move of (5,
        // 7) gives 74 > 64 and starts a drag.
        return dx * dx + dy * dy > touchSlop * touchSlop;
    }

    private void startDrag() {
        dragging = true;
        ismove = true;
        // Resetting to the press point makes the first drag move include the slop distance already
        // travelled, so the view catches up with the finger.
        lastX = downX;
        lastY = downY;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // This stops scrolling parents from taking over the gesture while the layout is being
            // dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (onItemMoveListener != null) {
            onItemMoveListener.ItemMoveStart(this);
        }
    }

    private void endDrag() {
        dragging = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (onItemMoveListener != null) {
            onItemMoveListener.ItemMoveEnd(this);
        }
    }

    /**
     * 移动 dx, dy 像素，保持在可移动区域内
     */
    private void moveBy(float dx, float dy) {
        int areaWidth = viewWidth;
        int areaHeight = viewHeight;
        View parent = (View) getParent();
        if (areaWidth <= 0 && parent != null) {
            areaWidth = parent.getWidth();
        }
        if (areaHeight <= 0 && parent != null) {
            areaHeight = parent.getHeight();
        }
        float x = getX() + dx;
        float y = getY() + dy;
        if (areaWidth > 0) {
            // Example: area width 1080 and view width 200 allow x from 0 to 880, so 950 becomes
            // 880 and -30 becomes 0; a view wider than its area is pinned at 0.
            x = Math.max(0, Math.min(x, areaWidth - getWidth()));
        }
        if (areaHeight > 0) {
            y = Math.max(0, Math.min(y, areaHeight - getHeight()));
        }
        setX(x);
        setY(y);
    }

    /**
     * 拖动的开始与结束; mCurrentView is this layout.
     */
    public interface OnItemMoveListener {
        void ItemMoveStart(Object mCurrentView);

        void ItemMoveEnd(Object mCurrentView);
    }
}
