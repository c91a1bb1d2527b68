package com.wj.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for PullRefreshLayout (com.wj.refresh): a FrameLayout around one scrolling child (from XML).
 * Dragging down while the child is at its top, or up while it is at its bottom, moves the child along
 * (half the finger's distance); letting go after a drag of at least 60dp shows a spinner at that edge
 * (ProgressBar tagged "refresh_header" / "refresh_footer") and calls onPullDownRefresh / onPullUpRefresh.
 * No new pull starts until onRefreshComplete(), which hides the spinner and puts the child back.
 */
public class PullRefreshLayout extends FrameLayout {
    private static final int NONE = 0, DOWN = 1, UP = -1;

    private OnRefreshListener listener;
    private final ProgressBar header, footer;
    private final int touchSlop, triggerDistance, indicatorSize;
    private float startY;
    private int pulling = NONE;
    private boolean refreshing;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * density);
        indicatorSize = (int) (36 * density);
        header = indicator("refresh_header", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = indicator("refresh_footer", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar indicator(String tag, int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        bar.setTag(tag);
        bar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(indicatorSize, indicatorSize, gravity);
        lp.topMargin = lp.bottomMargin = indicatorSize / 6;
        addView(bar, lp);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 结束刷新: 隐藏转圈, 内容回到原位 */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        View content = getContent();
        if (content != null) content.setTranslationY(0);
    }

    /** 内容: 第一个不是转圈的子 View */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) return v;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (pulling == NONE && !refreshing && content != null) {
                    if (dy > touchSlop && !content.canScrollVertically(-1)) {
                        pulling = DOWN;
                    } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                        pulling = UP;
                    }
                    if (pulling != NONE) {  // 手势交给本控件, 子 View 收到取消
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pulling != NONE) {
                    float offset = pulling == DOWN ? Math.max(0, dy) : Math.min(0, dy);
                    content.setTranslationY(offset / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != NONE) {
                    int direction = pulling;
                    pulling = NONE;
                    float distance = (ev.getY() - startY) * direction;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= triggerDistance) {
                        startRefresh(direction, content);
                    } else {
                        content.setTranslationY(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(int direction, View content) {
        refreshing = true;
        content.setTranslationY(direction * (indicatorSize + indicatorSize / 3));
        (direction == DOWN ? header : footer).setVisibility(VISIBLE);
        if (listener != null) {
            if (direction == DOWN) listener.onPullDownRefresh();
            else listener.onPullUpRefresh();
        }
    }
}
