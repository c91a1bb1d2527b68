/*
 * Shows one order for confirmation and WeChat payment. onCreate reads the intent extras and shows
 * any order passed in from a list, then fetches the order from the server; the presenter callback
 * replaces orderinfo and rebinds the views. Coupon choices come back as EventAction events, which
 * set coupon and moneyscoupons, recompute the payable amount with countMoneys and call bindData.
 * pay() builds a PayReq from the order's payresult JSON and sends it through api, and a
 * PayComplate event later marks the order paid, posts Order_PayResult and closes the page.
 * orderinfo and coupon are the state that all of these paths read and write.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldenor.calendar.CultureApplication;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Coupon_List;
import com.veldenor.calendar.module.bean.Com_Order;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.bean.subinfo_ywqm;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.activity_base_member;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 订单确认与支付页
 * 参数：paytype(支付方式)、ordercode(订单号)、ordermodule(列表中的订单，可无)
 * 读取订单后显示商品、金额、金币抵扣与优惠券；可到优惠券页选择优惠券；通过微信支付，
 * 微信回调(WXPayEntryActivity 发出的 PayComplate)成功后发出 Order_PayResult 并关闭。
 */
public class OrderCheckActivity extends activity_base_member {
    // 与 WebActivity 使用的同一个微信开放平台应用
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    // 优惠券页(与会员中心“我的优惠券”相同)，页面通过 selectcoupon:// 把选中的优惠券交给 WebActivity
    private static final String URL_COUPON = "https://m.shop.example/app/mb_coupon.aspx";

    /**
     * Shown by getOrder and cancelled in onComplate.
     */
    LoadingDailog dialog_loing;
    TextView tv_proname;
    TextView tv_ordercode;
    TextView tv_ordermoneys;//订单总额
    TextView tv_ordermoneys_coins;//积分抵扣
    TextView tv_ordermoneys_coupon;//优惠券抵扣
    TextView tv_ordermoneys_pay;//实付款
    TextView tv_paytype;//支付方式
    TextView tv_paystatus;//支付状态提示
    TextView tv_btn_pay;//立即支付
    View rl_coupon;//选择优惠券

    /**
     * Set in onCreate, either to the order from the intent or to a placeholder, then replaced by
     * the fetched order and again by the paid copy in onEventMain.
     */
    Com_Order orderinfo;
    //选中的优惠券，null 为不使用
    Com_Coupon_List coupon;
    /**
     * Read from the intent with WX as the default; it is used only for the placeholder order.
     */
    int paytype;

    /**
     * Stays null if SDK creation throws, and pay() checks for that before sending anything.
     */
    private IWXAPI api;
    private getListPresenter presenter;

    /**
     * Left empty, like the three overrides below it, because onCreate does all the setup itself.
     */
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
    public void ClickRightBtn() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_check);
        this.tv_proname = (TextView) this.findViewById(R.id.tv_proname);
        this.tv_ordercode = (TextView) this.findViewById(R.id.tv_ordercode);
        this.tv_ordermoneys = (TextView) this.findViewById(R.id.tv_ordermoneys);
        this.tv_ordermoneys_coins = (TextView) this.findViewById(R.id.tv_ordermoneys_coins);
        this.tv_ordermoneys_coupon = (TextView) this.findViewById(R.id.tv_ordermoneys_coupon);
        this.tv_ordermoneys_pay = (TextView) this.findViewById(R.id.tv_ordermoneys_pay);
        this.tv_paytype = (TextView) this.findViewById(R.id.tv_paytype);
        this.tv_paystatus = (TextView) this.findViewById(R.id.tv_paystatus);
        this.tv_btn_pay = (TextView) this.findViewById(R.id.tv_btn_pay);
        this.rl_coupon = this.findViewById(R.id.rl_coupon);
        this.setTitle("确认订单");
        this.showBackIcon(true);
        // Not cancelable, so the user cannot dismiss it while the order request is running.
        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();

        //微信支付接口，WXPayEntryActivity 从 CultureApplication 取同一个对象处理回调
        try {
            // Registration happens here, before any PayReq can be sent; a failure only logs, and
            // pay() later refuses because api is null.
            api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
            api.registerApp(WX_APP_ID);
            if (CultureApplication.getApp() != null) {
                CultureApplication.getApp().setIWXApi(api);
            }
        } catch (Exception e) {
            Log.e("微信支付初始化失败", e.toString());
        }

        // Created before getOrder is called below, because getOrder sends its request through the
        // presenter.
        presenter = new getListPresenter(PressenterCallback);

        //目前只接入了微信支付
        paytype = this.getIntent().getIntExtra("paytype", Enums.PayType.WX.value());
        // The label is fixed whatever paytype the intent carried.
        tv_paytype.setText("微信支付");

        String ordercode = this.getIntent().getStringExtra("ordercode");
        Object module = this.getIntent().getSerializableExtra("ordermodule");
        // Also false when the extra is missing, because instanceof is false for null.
        if (module instanceof Com_Order) {
            //先显示列表带来的订单，再以服务器的为准
            this.orderinfo = (Com_Order) module;
            // With no ordercode extra, the list order's paycode becomes the code to fetch.
            if (ordercode == null || ordercode.length() == 0) {
                ordercode = this.orderinfo.paycode;
            }
            this.bindData();
        } else {
            // A placeholder with zero amounts, so that selectCoupon, pay and onEventMain can read
            // orderinfo; bindData is not called, so the views keep their layout text until the
            // fetch returns.
            this.orderinfo = new Com_Order();
            this.orderinfo.mbid = Config.getmbid();
            this.orderinfo.moneys = "0";
            this.orderinfo.moneysall = "0";
            this.orderinfo.paycode = ordercode == null ? "" : ordercode;
            this.orderinfo.paytype = paytype;
        }
        // With no code the page keeps the placeholder, and pay() then rejects its empty paycode.
        if (ordercode != null && ordercode.length() > 0) {
            this.getOrder(ordercode);
        } else {
            CommonUtils.showToast(this, "订单号有误");
        }

        this.rl_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCoupon();
            }
        });

        this.tv_btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Builds the signed query: the same timestamp string goes into the URL and into the MD5 digest
     * of timestamp + "getorder" + ordercode + key, and the digest is sent as code.
     */
    private void getOrder(String ordercode) {
        String url = Config.URL_getorder;
        String timetamp = CommonUtils.getDateTimeStr();
        url += "&timetamp=" + timetamp;
        url += "&ordercode=" + ordercode;
        String code = MD5ArithmeticUtils.getMd5(timetamp + "getorder" + ordercode + "YOUR_SIGN_KEY");
        url += "&code=" + code;
        dialog_loing.show();
        // The last argument is 0, and onSubSuccess only handles results whose actionid is 0.
        presenter.getdata(url, "", 0);
    }

    /**
     * 打开优惠券页选择优惠券，选中后收到 EventAction select(moduleid 优惠券)
     */
    private void selectCoupon() {
        // A paid order cannot change coupons, and the same rule is checked again when the
        // selection event arrives.
        if (this.orderinfo == null || this.orderinfo.paystatus == 1) return;
        fragmentmain module = new fragmentmain();
        module.title = "选择优惠券";
        // The order's paycode is added to the coupon page URL as the ordercode parameter.
        module.linkurl = CommonUtils.addParam(URL_COUPON, "ordercode", this.orderinfo.paycode);
        module.hascomment = 0;
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", module.linkurl);
        intent.putExtra("module", module);
        intent.putExtra("hideserver", 1);
        startActivity(intent);
    }

    /**
     * Parses the text with StringTodouble and rounds to two decimals, half up; for example,
     * "12.345" becomes 12.35 and "8" becomes 8.00.
     */
    private static BigDecimal toMoney(String value) {
        return BigDecimal.valueOf(CommonUtils.StringTodouble(value)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * 实付款 = 总金额 - 金币抵扣 - 优惠券抵扣，不小于0
     */
    private void countMoneys() {
        // Example: moneysall "100", moneyscoins "5" and moneyscoupons "20" give 100.00 - 5.00 -
        // 20.00 = 75.00, stored as "75.00"; a coupon of "120" gives -25.00, which is raised to
        // 0.00.
        BigDecimal pay = toMoney(this.orderinfo.moneysall)
                .subtract(toMoney(this.orderinfo.moneyscoins))
                .subtract(toMoney(this.orderinfo.moneyscoupons));
        if (pay.signum() < 0) {
            pay = BigDecimal.ZERO.setScale(2);
        }
        // Only moneys is rewritten; moneysall and both deductions keep the text they had.
        this.orderinfo.moneys = pay.toPlainString();
    }

    private void bindData() {
        this.tv_ordercode.setText(this.orderinfo.paycode);
        // The amounts are shown as stored: moneys has two decimals after countMoneys, and server
        // values appear exactly as received.
        this.tv_ordermoneys.setText("¥" + this.orderinfo.moneysall);
        this.tv_ordermoneys_pay.setText("¥" + this.orderinfo.moneys);

        // A deduction of zero or less is shown as "无" instead of an amount.
        if (CommonUtils.StringTodouble(this.orderinfo.moneyscoins) <= 0) {
            this.tv_ordermoneys_coins.setText("无");
        } else {
            this.tv_ordermoneys_coins.setText("¥" + this.orderinfo.moneyscoins);
        }

        if (CommonUtils.StringTodouble(this.orderinfo.moneyscoupons) <= 0) {
            this.tv_ordermoneys_coupon.setText("无");
        } else {
            this.tv_ordermoneys_coupon.setText("¥" + this.orderinfo.moneyscoupons);
        }

        if (this.orderinfo.subinfo != null) {
            this.tv_proname.setText(this.orderinfo.subinfo.productname);
        }

        // Only paystatus 1 counts as paid and hides the pay button; any other value shows the
        // order as unpaid.
        if (this.orderinfo.paystatus == 1) {
            this.tv_paystatus.setText("订单已支付");
            this.tv_btn_pay.setVisibility(View.GONE);
        } else {
            this.tv_paystatus.setText("订单未支付");
            this.tv_btn_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 微信支付：已安装微信时按订单的支付参数发起支付，结果由 WXPayEntryActivity 以 PayComplate 返回
     */
    private void pay() {
        if (this.orderinfo == null || this.orderinfo.paycode == null || this.orderinfo.paycode.length() == 0) {
            CommonUtils.showToast(this, "订单信息有误");
            return;
        }
        if (this.orderinfo.paystatus == 1) {
            CommonUtils.showToast(this, "订单已支付");
            return;
        }
        // api is null when SDK setup failed in onCreate.
        if (api == null || !api.isWXAppInstalled()) {
            this.tv_paystatus.setText("未安装微信,订单未支付");
            CommonUtils.showToast(this, "未安装微信");
            return;
        }

        PayReq req = new PayReq();
        // Default app id, which the appid key in payresult overrides when present.
        req.appId = WX_APP_ID;
        //订单的微信预支付参数(服务器下单时生成)
        try {
            // Only text that starts with "{" is parsed; otherwise, or for keys that are absent,
            // those request fields stay unset and the request is still sent.
            if (this.orderinfo.payresult != null && this.orderinfo.payresult.trim().startsWith("{")) {
                JsonObject json = JsonParser.parseString(this.orderinfo.payresult).getAsJsonObject();
                if (json.has("appid")) req.appId = json.get("appid").getAsString();
                if (json.has("partnerid")) req.partnerId = json.get("partnerid").getAsString();
                if (json.has("prepayid")) req.prepayId = json.get("prepayid").getAsString();
                if (json.has("package")) req.packageValue = json.get("package").getAsString();
                if (json.has("noncestr")) req.nonceStr = json.get("noncestr").getAsString();
                if (json.has("timestamp")) req.timeStamp = json.get("timestamp").getAsString();
                if (json.has("sign")) req.sign = json.get("sign").getAsString();
            }
        } catch (Exception e) {
            // A parse failure is only logged, and whatever fields were set before the failure are
            // still sent.
            Log.e("支付参数解析失败", e.toString());
        }
        //回调时带回订单号与所用优惠券
        req.extData = this.orderinfo.paycode + (coupon != null ? "_" + coupon.id : "");

        // true only means the request was handed to WeChat; the payment result arrives later as a
        // PayComplate event.
        if (!api.sendReq(req)) {
            this.tv_paystatus.setText("支付失败,订单未支付");
            CommonUtils.showToast(this, "支付失败");
        }
    }

    //region 绑定页面的回调
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {

        @Override
        public void onSubSuccess(DoResult result) {

            // Both early exits and the exception path still leave the dialog to onComplate.
            if (result == null || result.data == null) {
                Toast.makeText(OrderCheckActivity.this, "查询订单信息失败", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                if (result.actionid == 0) {
                    if (result.code == 0) {
                        // The result's data string is parsed with Gson into a full Com_Order.
                        Com_Order order = CommonParser.parseFromStringGson(Com_Order.class, result.data);
                        if (order == null) {
                            CommonUtils.showToast(OrderCheckActivity.this, "查询订单信息失败");
                            return;
                        }
                        // orderinfo holds nested JSON for the product details; if it fails to
                        // parse, subinfo stays null and bindData leaves the product name as it
                        // was.
                        if (order.orderinfo != null && order.orderinfo.length() > 0) {
                            try {
                                order.subinfo = CommonParser.parseFromStringGson(subinfo_ywqm.class, order.orderinfo);
                            } catch (Exception e) {
                                Log.e("订单信息解析失败", e.toString());
                            }
                        }
                        // The server copy replaces the local order wholesale, amounts included.
                        OrderCheckActivity.this.orderinfo = order;
                        //已选的优惠券继续使用
                        if (coupon != null && order.paystatus != 1) {
                            // The server order carries its own moneyscoupons, so a coupon picked
                            // before the refetch is reapplied here and the payable amount is
                            // recomputed.
                            order.moneyscoupons = coupon.moneys;
                            countMoneys();
                        }
                        OrderCheckActivity.this.bindData();
                    } else {
                        // A non-zero code shows the server's message and keeps the current order.
                        CommonUtils.showToast(OrderCheckActivity.this, result.msg);
                    }
                }
            } catch (Exception e) {
                Log.e("getdata", e.toString());
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
            CommonUtils.showToast(OrderCheckActivity.this, "查询订单信息失败");
        }

        @Override
        public void onComplate(DoResult result) {
            // Called when the request completes, which closes the loading dialog whatever the
            // outcome.
            dialog_loing.cancel();
        }
    };
    //endregion

    @Override
    protected void onEventMain(EventAction event) {
        super.onEventMain(event);

        try {
            // Only coupon selections from the coupon page are handled here.
            if (event.action == EventActionEnum.select && event.moduleid == Enums.ModuleType.优惠券.getValue()) {
                if (this.orderinfo == null || this.orderinfo.paystatus == 1) return;
                // An add with a coupon object applies it and a delete clears it; any other
                // actiondo keeps the current coupon but still recomputes and rebinds.
                if (event.actiondo == EventActionEnum.add && event.object instanceof Com_Coupon_List) {
                    //使用选中的优惠券
                    coupon = (Com_Coupon_List) event.object;
                    this.orderinfo.moneyscoupons = coupon.moneys;
                } else if (event.actiondo == EventActionEnum.delete) {
                    //不使用优惠券
                    coupon = null;
                    this.orderinfo.moneyscoupons = "0";
                }
                countMoneys();
                bindData();
            } else if (event.action == EventActionEnum.PayComplate) {
                // isok 1 means success; any other value leaves the order unpaid and the page open
                // so the user can pay again.
                if (event.isok == 1) {
                    //支付成功：通知订单列表、订单详情与网页
                    Com_Order order = (Com_Order) this.orderinfo.clone();
                    order.paystatus = 1;
                    order.orderstatustxt = "已支付";
                    order.paytype = Enums.PayType.WX.value();
                    // A null createdate is replaced by an empty string before the order is posted
                    // to other screens.
                    if (order.createdate == null) {
                        order.createdate = "";
                    }
                    this.orderinfo = order;
                    bindData();

                    EventAction action = new EventAction();
                    action.action = EventActionEnum.Order_PayResult;
                    action.isok = 1;
                    // Receivers get the order code in info and the paid order in object.
                    action.info = order.paycode;
                    action.object = order;
                    EventBus.getDefault().post(action);
                    CommonUtils.showToast(this, "支付成功");
                    // The page closes only after the result has been posted.
                    finish();
                } else {
                    this.tv_paystatus.setText("支付失败,订单未支付");
                    CommonUtils.showToast(this, "支付失败");
                }
            }
        } catch (Exception exception) {
            Log.e("onEventMainThread", exception.toString());
        }
    }
}
