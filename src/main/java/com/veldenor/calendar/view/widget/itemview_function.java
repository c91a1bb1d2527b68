/*
 * Renders one function tile from a tModule: its thumbnail, its name and an optional badge whose
 * text is read from the tagtext parameter in Memo. A tap routes by linkUrl. In-app links go to
 * UtilsBiz.GoActivity, and web links are wrapped in a fragmentmain and sent to UtilsBiz.GoUrl.
 * setData must run first, since the listener reads mModule.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.UtilsBiz;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.bean.tModule;
import com.veldenor.calendar.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class itemview_function extends PageBaseItemView {
    private Context mContext;

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_new;

    private tModule mModule;

    public itemview_function(Context context) {
        super(context);
        initView(context);
    }

    public itemview_function(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public itemview_function(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adapter_item_function, this, true);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_new = (TextView) findViewById(R.id.tv_new);
        setOnClickListener(onClickListener);
    }

    public void setData(tModule module) {
        this.mModule = module;
        String tagtext = CommonUtils.getParam(module.Memo, "tagtext");

        ImageLoader.getInstance().displayImage(module.thumbnail, iv_icon);
        tv_title.setText(module.name);

        // The badge is shown only when the tag text is non-empty, and it is not hidden again on
        // rebinding.
        if (tagtext.length() > 0) {
            tv_new.setVisibility(VISIBLE);
            tv_new.setText(tagtext);
        }
    }


    @Override
    public void ClickItem() {
    }

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //非网页链接跳转到应用内页面
            if (!mModule.linkUrl.toLowerCase().startsWith("http") && !mModule.linkUrl.startsWith("$URL_BASE$")) {
                // This branch is reached when linkUrl starts neither with http in any letter case
                // nor with the literal $URL_BASE$ marker; the marker check is case-sensitive.
                UtilsBiz.GoActivity(mModule.linkUrl, getContext());
            } else {
                fragmentmain tabinfo = new fragmentmain();
                // Every $URL_BASE$ marker is replaced with the fixed site prefix, so
                // $URL_BASE$news becomes that prefix followed by news; plain http links pass
                // through unchanged.
                tabinfo.linkurl = mModule.linkUrl.replace("$URL_BASE$", "https://m.site.example/");
                tabinfo.title = mModule.name;
                UtilsBiz.GoUrl(tabinfo, getContext());
            }
        }
    };

    @Override
    public void onDestroy() {
        iv_icon = null;
        tv_title = null;
    }
}
