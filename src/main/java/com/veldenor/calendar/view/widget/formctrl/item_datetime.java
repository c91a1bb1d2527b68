/*
 * Form row that opens a date-time wheel picker when its text is tapped. It writes the confirmed
 * value, formatted to the minute, both into the text and into txtvalue. initView wires the tap and
 * then builds the picker, so the picker exists before any click. The allowed range runs from the
 * current month and day in 1930 to thirteen months ahead, and the wheels open on the current
 * moment.
 */
package com.veldenor.calendar.view.widget.formctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.veldenor.calendar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期、时间选择
 */
public class item_datetime extends RelativeLayout {
    
    private Context mContext;
    private TextView tv_title;
    TextView et_input;
    private String mTitle="请选择";
    private TimePickerView pvTime1;
    /**
     * Empty until the user confirms a pick; setData changes only the shown text, so getData still
     * returns an empty string after it.
     */
    public String txtvalue = "";

    public item_datetime(Context context) {
        super(context);
        initView(context);
    }

    public item_datetime(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public item_datetime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.formview_datetime, this, true);

        tv_title=(TextView) findViewById(R.id.tv_title);
        et_input=(TextView) findViewById(R.id.et_input);

        et_input.setOnClickListener(new OnClickListener() { @Override
        public void onClick(View v) {
            pvTime1.show();
        }
        });

        initTimePicker1();
    }


    /**
     * 显示信息
     *
     * @param title
     */
    public void setData( String title,String etinfo) {
        tv_title.setText(title);
        if(etinfo.length()>0) {
            et_input.setText(etinfo);
        }
    }

    public String getData() {
        return txtvalue;
    }


    private void initTimePicker1() {
        Date d1 = new Date(System.currentTimeMillis());
        // Each part is formatted with a trailing space and parsed with Double.parseDouble, which
        // ignores surrounding whitespace; a month string of "03 " yields 3.
        int ny = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(d1));
        int nm = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(d1));
        int nd = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(d1));
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, hence nm - 1; only the year differs from today.
        startDate.set(1930, nm - 1, nd);
        Calendar endDate = Calendar.getInstance();
        // Month index nm + 12 lies past December, and the lenient default Calendar rolls it into
        // the next year: for current month 3 it sets index 15, which is index 3 of next year
        // (April), thirteen months ahead.
        endDate.set(ny, nm+12, nd);
        pvTime1 = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                txtvalue = getTime(date);
                et_input.setText(txtvalue);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText(mTitle)//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(getResources().getColor(R.color.pickerview_title_text_color))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))//确定按钮文字颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")//年月日时分秒标签
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // 24-hour clock with zero-padded fields; any seconds in the picked Date are dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

}
