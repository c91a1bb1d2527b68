/*
 * List row for one coin record: setData shows the title, the amount with a plus or minus sign, and
 * the creation time, and setEdit shows or hides the selection checkbox. Only the Context
 * constructor exists; it inflates adapter_item_coins into this view and registers the view with
 * setItemClick.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.Com_Member_CoinsDet;

public class itemview_coins extends PageBaseItemView {
    private Context mContext;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_coins;


    private CheckBox cb_select;

    private Com_Member_CoinsDet module;
    private boolean isedit=false;


    public itemview_coins(Context context) {
        super(context);
        initView(context);

    }



    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.adapter_item_coins, this, true);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_coins = (TextView) findViewById(R.id.tv_coins);
        tv_date = (TextView) findViewById(R.id.tv_date);

        cb_select = (CheckBox)findViewById(R.id.cb_select);
        cb_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        setItemClick(this);

    }

    public void setData(Com_Member_CoinsDet item) {
        this.module = item;
        tv_title.setText(module.title);
        // isuse 0 shows the coins as a gain and any other value as spending; for example coins 5
        // with isuse 1 reads " - 5".
        if(module.isuse==0) {
            tv_coins.setText(" + " + module.coins);
        }else{
            tv_coins.setText(" - " + module.coins);
        }
        // Replaces every T in the string with a space, turning an ISO-style date-time into a
        // readable one.
        tv_date.setText(module.createdate.replace("T"," "));

    }

    public void setEdit(boolean isedits){
     this.isedit=isedits;
        // GONE rather than INVISIBLE, so outside edit mode the checkbox takes no space in the row.
        if(isedit){
            cb_select.setVisibility(View.VISIBLE);
        }else{
            cb_select.setVisibility(View.GONE);
        }
    }

    @Override
    public void ClickItem() {
    }

    @Override
    public void onDestroy() {

    }
}
