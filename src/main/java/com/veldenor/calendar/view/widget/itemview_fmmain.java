/*
 * Renders one function button (icon, title and an optional tag badge) from a fragmentmain, and
 * opens WebActivity on its link when tapped. The icon comes from a bundled resource when resid is
 * positive, and otherwise from iconurl through the image loader. Taps go through the
 * onClickListener field set in initView, while ClickItem stays empty. setData must run before any
 * tap, because the listener reads mModule.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

//上方的功能按钮
public class itemview_fmmain extends PageBaseItemView {
    private Context mContext;

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_new;

    private fragmentmain mModule;

    public itemview_fmmain(Context context) {
        super(context);
        initView(context);
    }

    public itemview_fmmain(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public itemview_fmmain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adapter_item_fmmain, this, true);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_new = (TextView) findViewById(R.id.tv_new);
        // onClickListener is already assigned at this point, because field initializers run right
        // after the super constructor returns.
        setOnClickListener(onClickListener);
    }

    public void setData(fragmentmain module) {
        this.mModule = module;
        if (mModule.resid > 0) {
            BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), mModule.resid));
            iv_icon.setImageDrawable(bmpDraw);
        } else if (mModule.iconurl != null && mModule.iconurl.length() > 0) {
            // The empty-icon option is what the loader shows while loading or on failure; if
            // neither branch applies, the icon keeps its previous image.
            ImageLoader.getInstance().displayImage(mModule.iconurl, iv_icon, CommonUtils.getOption(R.mipmap.icon_empty));
        }
        // The cast assumes the icon sits in a RelativeLayout; any exception is only logged, and
        // then neither the size nor the title below is set.
        try {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) iv_icon.getLayoutParams();
            // Both sides use icon_width, so the icon is square: an icon_width of 40 gives sides of
            // dp2px(40) pixels.
            layout.height = CommonUtils.dp2px(mContext, module.icon_width);
            layout.width = CommonUtils.dp2px(mContext, module.icon_width);
            iv_icon.setLayoutParams(layout);
            tv_title.setText(module.title);

        } catch (Exception ex) {
            Log.e("setData:", ex.toString());
        }
        if (mModule.txttag.length() > 0) {
            // A resid of exactly 1 picks the shape_bg_yuan badge; any other value, including 0 for
            // URL icons, picks the green one.
            if (mModule.resid == 1)
                tv_new.setBackgroundResource(R.drawable.shape_bg_yuan);
            else
                tv_new.setBackgroundResource(R.drawable.shape_bg_yuan_green);
            // The badge is only made visible here; it is not hidden when txttag is empty.
            tv_new.setVisibility(VISIBLE);
            tv_new.setText(mModule.txttag);
        }

    }


    @Override
    public void ClickItem() {

    }

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent viewDetail = new Intent(mContext, WebActivity.class);
            viewDetail.putExtra("url", mModule.linkurl);
            viewDetail.putExtra("module", mModule);
            mContext.startActivity(viewDetail);
        }
    };

    @Override
    public void onDestroy() {
        iv_icon = null;
        tv_title = null;
    }
}
