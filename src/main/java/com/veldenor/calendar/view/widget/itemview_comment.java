/*
 * List row for one comment: setData shows the commenter's name and the comment text and loads the
 * commenter's face image. Each constructor inflates adapter_item_comment into this view and
 * registers the view with setItemClick; ClickItem has an empty body.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.Com_Comments;
import com.veldenor.calendar.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class itemview_comment extends PageBaseItemView {
    private Context mContext;
    private TextView tv_mbname;
    private TextView tv_memo;
    private ImageView iv_cover;

    private Com_Comments module;


    public itemview_comment(Context context) {
        super(context);
        initView(context);
    }

    public itemview_comment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public itemview_comment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached to this view, so the findViewById lookups search the inflated row.
        inflater.inflate(R.layout.adapter_item_comment, this, true);

        tv_mbname = (TextView) findViewById(R.id.tv_mbname);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);

        setItemClick(this);

    }

    public void setData(Com_Comments item) {
        this.module = item;
        tv_mbname.setText(module.mb_name);
        tv_memo.setText(module.contents);

        // Loads mb_faceurl asynchronously into iv_cover, using display options obtained from
        // CommonUtils.getOption for the icon_face resource.
        ImageLoader.getInstance().displayImage(module.mb_faceurl, iv_cover, CommonUtils.getOption(R.mipmap.icon_face));

    }

    @Override
    public void ClickItem() {
    }

    @Override
    public void onDestroy() {

    }
}
