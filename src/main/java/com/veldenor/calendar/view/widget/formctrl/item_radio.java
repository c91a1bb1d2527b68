/*
 * Form row offering a choice between two labelled options, tracked as 0 or 1 in selectvalue. Taps
 * on either label and calls to setData both go through SelectValue. It swaps the active and normal
 * backgrounds and text colors and then records the value, so the styling and the stored value
 * change together.
 */
package com.veldenor.calendar.view.widget.formctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldenor.calendar.R;

/**
 * 单选按钮（男、女）这种
 */
public class item_radio extends RelativeLayout {
    
    private Context mContext;
    TextView tv_title;
    TextView tv_value1;
    TextView tv_value2;

    /**
     * Starts at 0, but neither option is styled as selected until setData or a tap runs
     * SelectValue.
     */
    public int selectvalue = 0;

    public item_radio(Context context) {
        super(context);
        initView(context);
    }
    
    public item_radio(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public item_radio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.formview_radio, this, true);

        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_value1=(TextView) findViewById(R.id.tv_value1);
        tv_value2=(TextView) findViewById(R.id.tv_value2);

        tv_value1.setOnClickListener(new OnClickListener() { @Override
        public void onClick(View v) {
            SelectValue(0);
        }
        });

        tv_value2.setOnClickListener(new OnClickListener() { @Override
        public void onClick(View v) {
            SelectValue(1);
        }
        });
    }
    
    /**
     * Any value other than 0 styles the second option: setData with 2 highlights tv_value2 and
     * stores 2, which getData then returns.
     */
    private void SelectValue(int value) {
        if(value==0) {
            tv_value1.setBackgroundResource(R.drawable.shape_radio_active);
            tv_value2.setBackgroundResource(R.drawable.shape_radio_normal);
            tv_value1.setTextColor(getResources().getColor(R.color.white));
            tv_value2.setTextColor(getResources().getColor(R.color.text_normal));
        }
        else {
            tv_value2.setBackgroundResource(R.drawable.shape_radio_active);
            tv_value1.setBackgroundResource(R.drawable.shape_radio_normal);
            tv_value2.setTextColor(getResources().getColor(R.color.white));
            tv_value1.setTextColor(getResources().getColor(R.color.text_normal));
        }
        selectvalue = value;
    }

    /**
     * 显示信息
     * 
     * @param title
     */
    public void setData( String title,String value1,String value2,int selectvalue) {
        tv_title.setText(title);
        tv_value1.setText(value1);
        tv_value2.setText(value2);
        // The parameter shadows the field; SelectValue writes the field after applying the
        // styling.
        this.SelectValue(selectvalue);
    }

    public int getData() {
        return selectvalue;
    }

}
