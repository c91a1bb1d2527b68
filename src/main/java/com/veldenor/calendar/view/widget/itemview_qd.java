/*
 * Draws one day cell of a check-in row: a title, a coin amount and a coin icon. Unlike the list
 * items here, it is a plain RelativeLayout with no click handling, and callers push everything
 * through setData.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldenor.calendar.R;

public class itemview_qd extends RelativeLayout {

    private Context mContext;
    private TextView tv_title;
    private TextView tv_coins;
    ImageView iv_coins;

    public itemview_qd(Context context) {
        super(context);
        initView(context);
    }

    public itemview_qd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public itemview_qd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.formview_qd, this, true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_coins = (TextView) findViewById(R.id.tv_coins);
        iv_coins = (ImageView) findViewById(R.id.iv_coins);
    }

    //设置初始数据
    public void setData(String title, String coin, boolean checked, boolean istodayQD) {
        tv_title.setText(title);
        tv_coins.setText(coin);
        // Checked days share one muted text color and the ok icon; unchecked days use another
        // color and the check-in icon.
        if (checked) {
            tv_title.setTextColor(Color.parseColor("#AAA8A8"));
            tv_coins.setTextColor(Color.parseColor("#AAA8A8"));
            iv_coins.setImageResource(R.mipmap.icon_coins_ok);
        } else {
            tv_title.setTextColor(Color.parseColor("#362719"));
            tv_coins.setTextColor(Color.parseColor("#362719"));
            iv_coins.setImageResource(R.mipmap.icon_coins_qd);
        }
        // The today flag is applied last, so it overrides the title text and both colors but keeps
        // the icon chosen above; a checked today cell therefore shows the ok icon with the today
        // colors.
        if (istodayQD) {
            tv_title.setText("今天");
            tv_title.setTextColor(Color.parseColor("#ea322e"));
            tv_coins.setTextColor(Color.parseColor("#ea322e"));
        }
    }

    /**
     * Always returns an empty string; it reads nothing from the cell.
     */
    public String getData() {

        return "";
    }


}
