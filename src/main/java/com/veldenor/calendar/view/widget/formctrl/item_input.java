/*
 * Form row that pairs a title with an editable text field. setData fills both, and getData reads
 * whatever the field holds at call time, so it returns the user's edits without needing a
 * listener.
 */
package com.veldenor.calendar.view.widget.formctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldenor.calendar.R;

public class item_input extends RelativeLayout {
    
    private Context mContext;
    private TextView tv_title;
    EditText et_input;
    

    public item_input(Context context) {
        super(context);
        initView(context);
    }
    
    public item_input(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public item_input(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.formview_input, this, true);

        tv_title=(TextView) findViewById(R.id.tv_title);
        et_input=(EditText) findViewById(R.id.et_input);
    }
    
    
    /**
     * 显示信息
     * 
     * @param title
     */
    public void setData( String title,String etinfo) {
        tv_title.setText(title);
        // Unlike the picker-based rows, the text is set even when empty, so an empty etinfo clears
        // the field.
        et_input.setText(etinfo);
    }

    public String getData() {
        return et_input.getText().toString();
    }
}
