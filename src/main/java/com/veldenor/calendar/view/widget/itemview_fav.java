/*
 * Shows one favourite entry (title, memo, date and cover image) with a selection checkbox that
 * appears in edit mode. setData must bind a DataModule before any click, because both click paths
 * read it. The checkbox and ClickItem both write the entry's isselect flag, so the selection state
 * lives in the bean rather than in this view and survives view reuse. Outside edit mode, a tap
 * copies the entry's fields into a fragmentmain and opens WebActivity on its link.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.activity.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

//收藏
public class itemview_fav extends PageBaseItemView {
    private Context mContext;

    private TextView tv_title;
    private TextView tv_memo;
    private TextView tv_date;
    private ImageView iv_cover;
    private CheckBox cb_select;
    private boolean isedit = false;
    private DataModule module;

    public itemview_fav(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adapter_item_fav, this, true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        cb_select = (CheckBox) findViewById(R.id.cb_select);
        // A direct tap on the checkbox copies its new checked state into the bound bean, so the
        // widget and the bean never disagree.
        cb_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                module.isselect = cb_select.isChecked();
            }
        });
        this.setItemClick(this);
    }

    public void setData(DataModule module) {
        this.module = module;
        tv_title.setText(this.module.name);
        tv_memo.setText(this.module.memo);
        // Every T becomes a space, so a value shaped like yyyy-MM-ddTHH:mm:ss displays as
        // yyyy-MM-dd HH:mm:ss.
        tv_date.setText(this.module.date.replace("T", " "));
        ImageLoader.getInstance().displayImage(this.module.cover, iv_cover);
        // Restores the stored selection, which matters when a recycled view is rebound to another
        // entry.
        cb_select.setChecked(this.module.isselect);
    }

    //设置编辑状态
    public void setEdit(boolean b) {
        isedit = b;
        // Only shows or hides the checkbox; existing isselect values are left as they are.
        if (b)
            cb_select.setVisibility(VISIBLE);
        else
            cb_select.setVisibility(GONE);

    }


    @Override
    public void ClickItem() {
        // In edit mode a tap toggles the bean's flag first and then pushes it to the checkbox,
        // keeping the bean and the widget in step.
        if (isedit) {
            if (module.isselect) {
                module.isselect = false;
            } else {
                module.isselect = true;
            }
            cb_select.setChecked(module.isselect);

        } else {
            fragmentmain tabinfo = new fragmentmain();
            tabinfo.title = module.name;
            tabinfo.iconurl = module.cover;
            tabinfo.linkurl = module.linkurl;
            tabinfo.keyid = (int) module.keyid;
            tabinfo.moduleid = module.moduleid;

            Intent viewDetail = new Intent(getContext(), WebActivity.class);
            viewDetail.putExtra("url", tabinfo.linkurl);
            viewDetail.putExtra("module", tabinfo);
            mContext.startActivity(viewDetail);
        }
    }

    @Override
    public void onDestroy() {
    }
}
