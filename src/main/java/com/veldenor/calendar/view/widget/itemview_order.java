/*
 * Shows one order from the user's order list: its code, creation date, product name, price and
 * paid state. setData parses the JSON in orderinfo into a subinfo_ywqm and stores it on the
 * Com_Order bean itself, so the parsed product data travels with the bean. A tap opens
 * OrderDetActivity for paid orders and OrderCheckActivity otherwise, and both receive the same
 * three extras.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.Com_Order;
import com.veldenor.calendar.module.bean.subinfo_ywqm;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.view.activity.member.OrderCheckActivity;
import com.veldenor.calendar.view.activity.member.OrderDetActivity;

//我的订单中的项目
public class itemview_order extends PageBaseItemView {
    private Context mContext;
    private TextView tv_code;
    private TextView tv_date;
    private TextView tv_proname;
    private TextView tv_paystatus;
    private TextView tv_price;
    private Com_Order module;

    public itemview_order(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adapter_item_order, this, true);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_proname = (TextView) findViewById(R.id.tv_proname);
        tv_paystatus = (TextView) findViewById(R.id.tv_paystatus);
        tv_price = (TextView) findViewById(R.id.tv_price);
        this.setItemClick(this);
    }

    public void setData(Com_Order module) {
        this.module = module;
        tv_code.setText("订单编号：" + this.module.paycode);
        tv_date.setText(this.module.createdate.replace("T", " "));

        // Parsing is skipped when orderinfo is null or empty; on a parse failure the error is
        // logged and subinfo keeps whatever value it already had.
        if (this.module.orderinfo != null && this.module.orderinfo.length() > 0) {
            try {
                module.subinfo = CommonParser.parseFromStringGson(subinfo_ywqm.class, module.orderinfo);
            } catch (Exception ex) {
                Log.e("订单信息解析失败", ex.toString());
            }
        }
        // An empty name is shown when no product data is available, so a reused view does not keep
        // the previous order's name.
        if (module.subinfo != null)
            tv_proname.setText(module.subinfo.productname);
        else
            tv_proname.setText("");
        tv_price.setText("\u00A5" + module.moneysall);
        // Only a paystatus of exactly 1 counts as paid; every other value, including 0, shows the
        // unpaid label and color.
        if (this.module.paystatus == 1) {
            tv_paystatus.setText("已支付");
            tv_paystatus.setTextColor(getResources().getColor(R.color.text_good));
        } else {
            tv_paystatus.setText("未支付");
            tv_paystatus.setTextColor(getResources().getColor(R.color.text_bad));
        }
    }

    @Override
    public void ClickItem() {
        // The same paid test as in setData picks the target screen, so the label and the
        // destination always agree.
        if (this.module.paystatus == 1) {
            Intent viewDetail = new Intent(mContext, OrderDetActivity.class);
            viewDetail.putExtra("paytype", module.paytype);
            viewDetail.putExtra("ordercode", module.paycode);
            viewDetail.putExtra("ordermodule", module);
            mContext.startActivity(viewDetail);
        } else {
            Intent viewDetail = new Intent(mContext, OrderCheckActivity.class);
            viewDetail.putExtra("paytype", module.paytype);
            viewDetail.putExtra("ordercode", module.paycode);
            viewDetail.putExtra("ordermodule", module);
            mContext.startActivity(viewDetail);
        }
    }

    @Override
    public void onDestroy() {
    }
}
