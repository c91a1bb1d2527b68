/*
 * List row for an app entry that shows only the name and icon, from adapter_item_app_shuxiang.
 * setData stores the Com_Applist and must run before a click. ClickItem copies the entry's name,
 * icon, link and id into a fragmentmain record, then starts WebActivity with the link and the
 * record as extras.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.Com_Applist;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.view.activity.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class itemview_app_shuxiang extends PageBaseItemView {
    private Context mContext;
    private TextView tv_title;
    private ImageView iv_cover;

    private Com_Applist module;


    public itemview_app_shuxiang(Context context) {
        super(context);
        initView(context);
    }

    public itemview_app_shuxiang(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public itemview_app_shuxiang(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true so tv_title and iv_cover are found inside this view.
        inflater.inflate(R.layout.adapter_item_app_shuxiang, this, true);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);

        setItemClick(this);

    }

    public void setData(Com_Applist item) {
        this.module = item;
        tv_title.setText(module.name);
        // The icon is loaded asynchronously and set on iv_cover when it arrives.
        ImageLoader.getInstance().displayImage(module.icon,iv_cover);

    }

    @Override
    public void ClickItem() {
       fragmentmain model=new fragmentmain();
        model.title=module.name;
        model.iconurl=module.icon;
        model.linkurl=module.linkurl;
        model.keyid=module.id;
        // moduleid is the ordinal of ModuleType.App, so it follows the enum's declaration order.
        model.moduleid= Enums.ModuleType.App.ordinal();
        Intent intent = new Intent(getContext(), WebActivity.class);
        // The link goes both as the url extra and inside the module record.
        intent.putExtra("url",model.linkurl);
        intent.putExtra("module", model);
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {

    }
}
