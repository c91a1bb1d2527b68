/*
 * List row for one app entry: setData shows the Com_Applist name, introduction and icon, and
 * ClickItem opens the entry in WebActivity. The constructors inflate adapter_item_app into this
 * view and pass the view to setItemClick. ClickItem reads module, so setData must have been called
 * first. The click copies the entry into a fragmentmain record and sends it, along with the link,
 * as Intent extras.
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

public class itemview_app extends PageBaseItemView {
    private Context mContext;
    private TextView tv_title;
    private TextView tv_memo;
    private ImageView iv_cover;

    private Com_Applist module;


    public itemview_app(Context context) {
        super(context);
        initView(context);
    }

    public itemview_app(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public itemview_app(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.adapter_item_app, this, true);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);

        setItemClick(this);

    }

    public void setData(Com_Applist item) {
        this.module = item;
        tv_title.setText(module.name);
        tv_memo.setText(module.introduce);
        // ImageLoader fetches the icon asynchronously and sets it on iv_cover when done.
        ImageLoader.getInstance().displayImage(module.icon,iv_cover);

    }

    @Override
    public void ClickItem() {
       fragmentmain model=new fragmentmain();
        model.title=module.name;
        model.iconurl=module.icon;
        model.linkurl=module.linkurl;
        model.keyid=module.id;
        // Stores the enum ordinal, so the number depends on where App is declared in
        // Enums.ModuleType.
        model.moduleid= Enums.ModuleType.App.ordinal();
        Intent intent = new Intent(getContext(), WebActivity.class);
        // The link is sent both as the url extra and inside the module record.
        intent.putExtra("url",model.linkurl);
        intent.putExtra("module", model);
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {

    }
}
