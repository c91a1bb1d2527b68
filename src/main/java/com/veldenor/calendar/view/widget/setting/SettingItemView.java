/*
 * A LinearLayout row that inflates setting_item_view into itself and fills it from an
 * ISettingItem. Each constructor runs initView, which inflates the layout and finds the title,
 * content, icon and clickable row views. setData then copies the item's icon, title and content
 * into those views and routes clicks on the row back to the item's onClick.
 */
package com.veldenor.calendar.view.widget.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.utils.CommonUtils;

public class SettingItemView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvContent;
    private ImageView iv_icon;
    LinearLayout ll_item;

    public SettingItemView(Context context) {
        super(context);
        initView();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the constructors, so an override in a subclass executes before that subclass's own
     * field initialisers.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
    }

    public void setData(final ISettingItem data) {
        iv_icon.setImageResource(data.getIcon());
        mTvTitle.setText(data.getTitle());
        mTvContent.setText(data.getContent(getContext()));

        // The listener sits on ll_item rather than on this view, and each setData call replaces it
        // with one bound to the new item.
        ll_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                data.onClick(getContext());
            }
        });
    }

    /**
     * Both toast overloads require the view's context to be an Activity, or the cast throws
     * ClassCastException.
     */
    protected void toast(String msg) {
        CommonUtils.showToast((Activity) getContext(), msg);
    }

    protected void toast(int msg) {
        CommonUtils.showToast((Activity) getContext(), msg);
    }

    private int getLayoutId() {
        return R.layout.setting_item_view;
    }
}
