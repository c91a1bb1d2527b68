package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 列表项的基类: a RelativeLayout that the row classes (itemview_*) inflate their layout into.
 * setItemClick(view) routes taps on that view to ClickItem; onDestroy lets a row drop what it holds.
 */
public abstract class PageBaseItemView extends RelativeLayout {

    public PageBaseItemView(Context context) {
        super(context);
    }

    public PageBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 点击 view 时调用 ClickItem (view is usually the row itself).
     */
    public void setItemClick(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickItem();
            }
        });
    }

    /**
     * 点击列表项
     */
    public abstract void ClickItem();

    /**
     * 释放列表项
     */
    public abstract void onDestroy();
}
