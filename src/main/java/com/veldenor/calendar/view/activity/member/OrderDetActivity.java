/*
 * Displays one order identified by the "ordercode" intent extra. onCreate seeds a placeholder
 * Com_Order and, when the code is non-empty, getOrder sends a signed request through
 * getListPresenter. The callback parses the order, parses its nested orderinfo string into
 * subinfo, replaces the placeholder and calls bindData to fill the views and choose which bottom
 * buttons appear. The buttons open the payment check screen, a signed result page in WebActivity,
 * or the order's linked app module in WebActivity. Loading-dialog show and cancel arrive as bus
 * events, and a successful pay-result event closes the page.
 */
package com.veldenor.calendar.view.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Order;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.bean.subinfo_ywqm;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.activity_base_member;

/**
 * 订单详情页
 */
public class OrderDetActivity extends activity_base_member {
    LoadingDailog dialog_loing;
    TextView tv_proname;
    TextView tv_ordercode;
    TextView tv_ordermoneys;
    TextView tv_orderstatus;
    TextView tv_btn_pay;//立即支付
    TextView tv_btn_showresult;//查看结果
    TextView tv_ordermoneys_pay;//实付款
    TextView tv_ordermoneys_coins;//积分抵扣
    TextView tv_btn_showapp;//查看服务
    TextView tv_ordermoneys_coupon;//优惠券抵扣

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }
    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_det);
        this.tv_proname=(TextView)this.findViewById(R.id.tv_proname);
        this.tv_ordercode=(TextView)this.findViewById(R.id.tv_ordercode);
        this.tv_ordermoneys=(TextView)this.findViewById(R.id.tv_ordermoneys);
        this.tv_orderstatus=(TextView)this.findViewById(R.id.tv_orderstatus);
        this.tv_btn_pay=(TextView)this.findViewById(R.id.tv_btn_pay);
        this.tv_btn_showresult=(TextView)this.findViewById(R.id.tv_btn_showresult);
        this.tv_ordermoneys_pay=(TextView)this.findViewById(R.id.tv_ordermoneys_pay);
        this.tv_ordermoneys_coins=(TextView)this.findViewById(R.id.tv_ordermoneys_coins);
        this.tv_btn_showapp=(TextView)this.findViewById(R.id.tv_btn_showapp);
        this.tv_ordermoneys_coupon=(TextView)this.findViewById(R.id.tv_ordermoneys_coupon);
        this.setTitle("订单详情");
        this.showBackIcon(true);
        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();

        presenter=new getListPresenter(PressenterCallback);
        // The placeholder keeps the member id and zero amounts so the button handlers have an
        // object to read before, or without, a successful fetch.
        this.orderinfo=new Com_Order();
        this.orderinfo.mbid= Config.getmbid();
        this.orderinfo.moneys="0";
        this.orderinfo.moneysall="0";
        this.orderinfo.paycode=this.getIntent().getStringExtra("ordercode");
        // Without a usable code, no request is sent and the views keep their layout defaults.
        if(this.orderinfo.paycode!=null&&this.orderinfo.paycode.length()>0){
            this.getOrder(this.orderinfo.paycode);
        }

        //region 底部按钮绑定事件
        this.tv_btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetActivity.this,OrderCheckActivity.class);
                intent.putExtra("paytype",orderinfo.paytype);
                intent.putExtra("ordercode",orderinfo.paycode);
                // Passing the order object as an extra requires Com_Order to be Serializable or
                // Parcelable for this putExtra overload.
                intent.putExtra("ordermodule",orderinfo);
                startActivity(intent);
            }
        });

        this.tv_btn_showresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result URL is linkurlresult plus ordercode, mbid and an MD5 of the member
                // id, order code and key. A base URL without '?' gets "?ordercode=…", while one
                // that already has a query gets "&ordercode=…".
                String url= OrderDetActivity.this.orderinfo.linkurlresult;
                String linkurl = "ordercode="+OrderDetActivity.this.orderinfo.paycode;

                linkurl+="&mbid="+Config.getmbid();
                String code = MD5ArithmeticUtils.getMd5(Config.getmbid()+OrderDetActivity.this.orderinfo.paycode+"YOUR_RESULT_SIGN_KEY");
                linkurl+="&code="+code;
                if(url.indexOf("?")>=0){
                    url+="&"+linkurl;
                }
                else{
                    url+="?"+linkurl;
                }
                Intent intent = new Intent(OrderDetActivity.this, WebActivity.class);
                //需要传递的参数，标题,url等，module
                intent.putExtra("url", url);
                // Falls back to a fixed title when the nested order info was missing or failed to
                // parse.
                if(OrderDetActivity.this.orderinfo==null||OrderDetActivity.this.orderinfo.subinfo==null){
                    intent.putExtra("title","查看订单结果");
                }else{
                    intent.putExtra("title",OrderDetActivity.this.orderinfo.subinfo.productname);
                }
                intent.putExtra("noparam",1);
                startActivity(intent);
            }
        });

        this.tv_btn_showapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the same check bindData uses to show this button, so a tap does nothing
                // for orders without a linked app.
                if(OrderDetActivity.this.orderinfo.module_app!=null&&OrderDetActivity.this.orderinfo.module_app.id>0){
                    fragmentmain module = new fragmentmain();
                    module.title=OrderDetActivity.this.orderinfo.module_app.name;
                    module.iconurl=OrderDetActivity.this.orderinfo.module_app.icon;
                    module.linkurl=OrderDetActivity.this.orderinfo.module_app.linkurl;
                    module.keyid=OrderDetActivity.this.orderinfo.module_app.id;
                    // The module id comes from the order itself, while title, icon, link and key
                    // come from module_app.
                    module.moduleid=OrderDetActivity.this.orderinfo.moduleid;

                    Intent intent = new Intent(OrderDetActivity.this, WebActivity.class);
                    //需要传递的参数，标题,url等，module
                    intent.putExtra("url", module.linkurl);
                    intent.putExtra("module", module);
                    startActivity(intent);
                }
            }
        });
        //endregion
    }

    private void getOrder(String ordercode){
        String url=Config.URL_getorder;
        String timetamp= CommonUtils.getDateTimeStr();
        url+="&timetamp="+timetamp;
        url+="&ordercode="+ordercode;
        // The digest covers the timestamp, the literal action name, the order code and the key,
        // concatenated in that order.
        String code = MD5ArithmeticUtils.getMd5(timetamp+"getorder"+ordercode+"YOUR_SIGN_KEY");
        url+="&code="+code;
        // The dialog is shown before sending. It is cancelled when onComplate posts CannelLoading
        // back to this activity.
        dialog_loing.show();
        presenter.getdata(url,"",0);

    }

    Com_Order orderinfo;

    /**
     * Totals are shown with a ¥ prefix as received. Coin and coupon deductions that convert to
     * zero or less show a placeholder text instead: "0.00" gives the placeholder, while "5" gives
     * "¥5".
     */
    private void bindData(){
        this.tv_ordercode.setText(this.orderinfo.paycode);
        this.tv_ordermoneys.setText("¥"+this.orderinfo.moneysall);
        this.tv_ordermoneys_pay.setText("¥"+this.orderinfo.moneys);

        if(CommonUtils.StringTodouble(this.orderinfo.moneyscoins)<=0){
            this.tv_ordermoneys_coins.setText("无");
        }else{
            this.tv_ordermoneys_coins.setText("¥"+this.orderinfo.moneyscoins);
        }

        if(CommonUtils.StringTodouble(this.orderinfo.moneyscoupons)<=0){
            this.tv_ordermoneys_coupon.setText("无");
        }else{
            this.tv_ordermoneys_coupon.setText("¥"+this.orderinfo.moneyscoupons);
        }

        if(this.orderinfo.subinfo!=null){
            this.tv_proname.setText(this.orderinfo.subinfo.productname);
        }
        this.tv_orderstatus.setText(this.orderinfo.orderstatustxt);


        // Paid orders (paystatus 1) reveal the result button, and any other status reveals the pay
        // button. Neither is hidden here, so their starting visibility comes from the layout.
        if(this.orderinfo.paystatus==1){
            this.tv_btn_showresult.setVisibility(View.VISIBLE);
        }else{
            this.tv_btn_pay.setVisibility(View.VISIBLE);
        }

        if(this.orderinfo.module_app!=null&&this.orderinfo.module_app.id>0){
            this.tv_btn_showapp.setVisibility(View.VISIBLE);
        }
    }

    //region 绑定页面的回调
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {

        @Override
        public void onSubSuccess(DoResult result) {

            if(result==null||result.data==null){
                Toast.makeText(OrderDetActivity.this,"查询订单信息失败",Toast.LENGTH_LONG).show();
                return;
            }
            try {
                if(result.actionid==0){
                    if(result.code==0){
                        Com_Order order =CommonParser.parseFromStringGson(Com_Order.class,result.data);
                        // orderinfo holds a nested JSON string. If parsing it fails, the error is
                        // logged and the order is still bound with no subinfo, leaving the product
                        // name unset.
                        if(order.orderinfo!=null&&order.orderinfo.length()>0){
                            try{
                                order.subinfo=CommonParser.parseFromStringGson(subinfo_ywqm.class,order.orderinfo);
                            }catch (Exception e){
                                Log.e("订单信息解析失败",e.toString());
                            }

                        }
                        // The parsed order replaces the placeholder, so the button handlers read
                        // the server values from here on.
                        OrderDetActivity.this.orderinfo=order;
                        OrderDetActivity.this.bindData();

                    }
                    else{
                        CommonUtils.showToast(OrderDetActivity.this,result.msg);
                    }

                }

            }catch (Exception e){
                Log.e("getdata",e.toString());
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
        }

        @Override
        public void onComplate(DoResult result) {
            isgeting=false;
            // Loading is ended through the event bus rather than directly. onEventMain receives
            // the event and cancels the dialog.
            EventAction event = new EventAction();
            event.action = EventActionEnum.CannelLoading;
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
    };
    //endregion

    private getListPresenter presenter;

    @Override
    public void ClickRightBtn() {

    }

    //是否正在获取数据
    private boolean isgeting=false;


    @Override
    protected void onEventMain(EventAction event) {
        super.onEventMain(event);

        try{
            if(event.action== EventActionEnum.CannelLoading){
                dialog_loing.cancel();
            }
            else if(event.action== EventActionEnum.ShowLoading){
                dialog_loing.show();
            }
            else if(event.action==EventActionEnum.Order_PayResult){
                if(event.isok==1){
                    finish();
                }
            }
        }catch (Exception exception){
            Log.e("onEventMainThread", exception.toString());
        }
    }
}
