/*
 * Shows the signed-in member's orders as a paged, pull-to-refresh list. GetData signs a request,
 * shows a blocking loading dialog and sends the request through getListPresenter.
 * PressenterCallback appends each page to list_data and gives the adapter the whole list, and
 * onComplate hides the dialog and clears loaded. loaded keeps at most one request in flight, while
 * pageindex and islast drive pull-down and pull-up paging. A successful pay-result event received
 * in onEventMain updates the matching order in the adapter in place.
 */
package com.veldenor.calendar.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_order;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Order;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.wj.refresh.OnRefreshListener;
import com.wj.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class Member_OrderActivity extends activity_base_member {
    ListView lv_msg_list;
    List<Com_Order> list_data = new ArrayList<>();
    /**
     * 1-based page number; pull-down resets it to 1 and each pull-up that sends a request adds
     * one.
     */
    int pageindex = 1;
    int pagesize = 10;
    adapter_order adapter;
    PullRefreshLayout refreshlayout;
    Handler handler;
    /**
     * Becomes true when a page returns fewer than pagesize rows, and stops further pull-up loads
     * until a pull-down.
     */
    boolean islast = false;
    boolean loaded = false;
    getListPresenter presenter;
    /**
     * Built as non-cancellable by back or by an outside touch, so it stays until onComplate
     * cancels it.
     */
    LoadingDailog dialog_loing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_order);
        lv_msg_list = findViewById(R.id.lv_msg_list);
        refreshlayout = findViewById(R.id.refreshlayout);

        adapter = new adapter_order(this);
        lv_msg_list.setAdapter(adapter);

        setTitle("我的订单");
        showBackIcon(true);
        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        handler = new Handler();
        presenter = new getListPresenter(PressenterCallback);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                //下拉刷新
                pageindex = 1;
                islast = false;
                // Cleared before the request, so page 1 replaces the old rows.
                list_data.clear();
                GetData();
            }

            @Override
            public void onPullUpRefresh() {
                //上拉加载
                if (!islast && !loaded) {
                    pageindex += 1;
                    GetData();
                } else {
                    refreshlayout.onRefreshComplete();
                }
            }
        });

        // The list is loaded only when a member id is set.
        if (Config.getmbid() > 0) {
            GetData();
        }
    }

    @Override
    public void ClickRightBtn() {

    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Only action id 0 is handled; a null result or null data gives a generic failure toast.
     */
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            if (result != null && result.data != null) {
                try {
                    if (result.actionid == 0) {
                        if (result.code == 0) {
                            List<Com_Order> comlist = CommonParser.parseListFromString(Com_Order.class, result.data);
                            if (comlist != null && comlist.size() > 0) {
                                for (int i = 0; i < comlist.size(); i++) {
                                    Com_Order m = comlist.get(i);
                                }
                            }
                            // Example: with pagesize 10, a page of 4 orders sets islast, while a
                            // full page of 10 allows one more pull-up request.
                            if (comlist.size() < pagesize) {
                                islast = true;
                            }
                            // The new page is appended, and the adapter receives the whole
                            // accumulated list.
                            list_data.addAll(comlist);
                            adapter.setData(list_data, true);
                        } else {
                            CommonUtils.ShowMsgToast("获取失败:" + result.msg, Member_OrderActivity.this);
                        }
                    }

                } catch (Exception ex) {
                    Log.e("getdata", ex.toString());
                }
            } else {
                Toast.makeText(Member_OrderActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
        }

        @Override
        public void onComplate(DoResult result) {
            // Runs after each request: it stops the pull animation, frees loaded for the next
            // GetData and closes the loading dialog.
            refreshlayout.onRefreshComplete();
            loaded = false;
            dialog_loing.cancel();
        }
    };


    /**
     * Signs with an MD5 of the timestamp, the literal "getorderlist", member id, page, page size
     * and a fixed suffix; this order differs from the query order, so changing either order
     * changes the code.
     */
    private void GetData() {
        try {
            String url = Config.URL_getorderlist;
            String timetamp = CommonUtils.getDateTimeStr();
            int mbid = Config.getmbid();
            url += "&timetamp=" + timetamp + "&pageindex=" + pageindex + "&mbid=" + mbid + "&pagesize=" + pagesize;
            String mid = MD5ArithmeticUtils.getMd5(timetamp + "getorderlist" + mbid + pageindex + pagesize + "API_SIGN_SALT");
            url = url + "&code=" + mid;
            Log.d("订单列表请求:", url);
            if (!loaded) {
                loaded = true;
                // The dialog is shown only when a request is actually sent, which pairs it with
                // the cancel in onComplate.
                dialog_loing.show();
                presenter.getdata(url, "", 0);
            }

        } catch (Exception ex) {
            Log.e("LoadData", ex.toString());
        }
    }

    @Override
    protected void onEventMain(EventAction event) {
        super.onEventMain(event);
        try {
            if (event.action == EventActionEnum.Order_PayResult) {
                if (event.isok == 1) {
                    Com_Order o = (Com_Order) event.object;
                    if (o != null) {
                        adapter.updateData(o);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("onEventMainThread", ex.toString());
        }
    }
}
