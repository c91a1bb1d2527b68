/*
 * Shows one search-list entry as a single line of text and, when tapped, opens
 * SearchResultActivity with that text as the keyword extra. setData must run before any tap, since
 * ClickItem reads the bound bean.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.view.activity.SearchResultActivity;

//搜索结果列表
public class itemview_search extends PageBaseItemView {
    private Context mContext;

    private TextView tv_text;

    private DataModule module;

    public itemview_search(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adapter_item_search, this, true);
        tv_text = (TextView) findViewById(R.id.tv_text);
        this.setItemClick(this);
    }

    public void setData(DataModule module) {
        this.module = module;

        tv_text.setText(this.module.name);
    }


    @Override
    public void ClickItem() {
        Intent viewDetail = new Intent(mContext, SearchResultActivity.class);
        // The displayed name doubles as the search keyword, so the text the user sees is exactly
        // what gets searched.
        viewDetail.putExtra("keyword", module.name);
        mContext.startActivity(viewDetail);
    }

    @Override
    public void onDestroy() {

    }

}
