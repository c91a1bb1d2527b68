/*
 * Shows one tool entry for the today view (icon, title and memo from a fragmentmain), and opens
 * WebActivity on its link when tapped. The icon comes from a bundled resource when resid is
 * positive, and otherwise from iconurl through the image loader. Taps go through the
 * onClickListener field set in initView, so ClickItem is left empty. setData must bind a module
 * before any tap.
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

public class itemview_toolstoday extends PageBaseItemView {
    private Context mContext;

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_memo;

    private fragmentmain mModule;

    public itemview_toolstoday(Context context) {
        super(context);
        initView(context);
    }

    public itemview_toolstoday(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public itemview_toolstoday(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adapter_item_toolstoday, this, true);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        // onClickListener is already assigned here, since field initializers run right after the
        // super constructor and before initView.
        setOnClickListener(onClickListener);
    }

    public void setData(fragmentmain module) {
        this.mModule = module;
        if (mModule.resid > 0) {
            BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), mModule.resid));
            iv_icon.setImageDrawable(bmpDraw);
        } else if (mModule.iconurl != null && mModule.iconurl.length() > 0) {
            ImageLoader.getInstance().displayImage(mModule.iconurl, iv_icon);
        }
        // If the icon's layout params are not RelativeLayout params, the cast throws; the error is
        // only logged, and the title and memo then stay unset.
        try {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) iv_icon.getLayoutParams();
            // Both sides use icon_width, giving a square icon; an icon_width of 40 means sides of
            // dp2px(40) pixels.
            layout.height = CommonUtils.dp2px(mContext, module.icon_width);
            layout.width = CommonUtils.dp2px(mContext, module.icon_width);
            iv_icon.setLayoutParams(layout);
            tv_title.setText(module.title);
            tv_memo.setText(module.memo);
        } catch (Exception ex) {
            Log.e("setData:", ex.toString());
        }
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
        // Drops the view references, so this instance must not be rebound afterwards.
        iv_icon = null;
        tv_title = null;
        tv_memo = null;
    }

    @Override
    public void ClickItem() {

    }
}
