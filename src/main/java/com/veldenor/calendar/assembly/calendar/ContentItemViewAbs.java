package com.veldenor.calendar.assembly.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veldenor.calendar.R;

/**
 * A LinearLayout whose only child is the inflated content_list_item_abs layout. All constructors
 * chain to the three-argument form, so every creation path inflates it. Inflating with a null root
 * discards the layout root's own layout params.
 */
public class ContentItemViewAbs extends LinearLayout {

    public ContentItemViewAbs(Context context) {
        this(context, null);
    }

    public ContentItemViewAbs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentItemViewAbs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View first = LayoutInflater.from(context).inflate(R.layout.content_list_item_abs, null);
        addView(first);
    }

}
