/*
 * Shows one news entry (title, memo and cover) from an InfoList, and opens WebActivity on its link
 * when tapped. ClickItem repackages the entry as a fragmentmain, so WebActivity receives the same
 * kind of module extra that the other item views send. setData must bind an entry before any tap.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.InfoList;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.view.activity.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

//今日资讯
public class itemview_news extends PageBaseItemView {
    private Context mContext;

    private TextView tv_title;
    private TextView tv_memo;
    private ImageView iv_cover;

    private InfoList module;

    public itemview_news(Context context) {
        super(context);
        initView(context);
    }

    public itemview_news(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public itemview_news(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adapter_item_news, this, true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        // Registers this view with the inherited setItemClick; the tap behaviour lives in
        // ClickItem.
        this.setItemClick(this);
    }

    public void setData(InfoList module) {
        this.module = module;
        tv_title.setText(this.module.title);
        tv_memo.setText(this.module.memo);
        // The cover is loaded asynchronously by the shared ImageLoader instance, with no
        // placeholder option.
        ImageLoader.getInstance().displayImage(this.module.cover, iv_cover);
    }


    @Override
    public void ClickItem() {
        fragmentmain tabinfo = new fragmentmain();
        tabinfo.title = module.title;
        tabinfo.iconurl = module.cover;
        tabinfo.linkurl = module.linkurl;
        tabinfo.keyid = module.id;
        // The module id is the ordinal of the enum constant, that is, its position in
        // Enums.ModuleType, so reordering that enum changes the id sent here.
        tabinfo.moduleid = Enums.ModuleType.信息发布.ordinal();

        Intent viewDetail = new Intent(getContext(), WebActivity.class);
        viewDetail.putExtra("url", tabinfo.linkurl);
        // The link is sent both as the url extra and inside the module extra.
        viewDetail.putExtra("module", tabinfo);
        mContext.startActivity(viewDetail);
    }

    @Override
    public void onDestroy() {

    }
}
