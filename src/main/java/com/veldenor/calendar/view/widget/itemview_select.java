/*
 * One row of a selectable list, made of a text and a checkbox image. The public selected field
 * mirrors what the image shows: setData derives it from the bean's isselect, and setSelect changes
 * it without touching the bean. A tap toggles nothing here; it only reports this view to
 * mCallback, leaving the caller to decide and call setSelect.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.selectmodule;

//选中列表
public class itemview_select extends PageBaseItemView {
    private ImageView iv_select;
    private TextView tv_txt;
    public boolean selected = false;
    private selectmodule module;
    public Callback mCallback;

    public itemview_select(Context context) {
        super(context);
        initView(context);
    }

    public itemview_select(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public itemview_select(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adapter_item_select, this, true);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        this.setItemClick(this);
    }

    public void setData(selectmodule module) {
        this.module = module;
        tv_txt.setText(this.module.txt);
        // Only an isselect equal to 1 counts as selected; any other value shows the normal image.
        if (this.module.isselect == 1) {
            selected = true;
            iv_select.setImageResource(R.mipmap.checkbox_pressed);
        } else {
            selected = false;
            iv_select.setImageResource(R.mipmap.checkbox_normal);
        }
    }

    public void setSelect(boolean checked) {
        if (checked)
            iv_select.setImageResource(R.mipmap.checkbox_pressed);
        else
            iv_select.setImageResource((R.mipmap.checkbox_normal));
        // The bean's isselect is not updated, so a later setData with the same bean restores its
        // stored state.
        selected = checked;
    }


    @Override
    public void ClickItem() {
        // With no callback assigned, a tap does nothing.
        if (mCallback != null) {
            mCallback.onSelect(this);

        }
    }

    @Override
    public void onDestroy() {
    }


    public interface Callback {
        void onSelect(View view);
    }
}
