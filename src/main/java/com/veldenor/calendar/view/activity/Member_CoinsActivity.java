/*
 * Shows the member's points balance and a paged history of point changes, with pull-to-refresh.
 * One button opens the task screen, and the right toolbar button opens an explanation page in
 * WebActivity. GetData builds a signed URL and sends it through getListPresenter. The callback
 * parses a CoinsModule, passes its listdata to the adapter and, for page 1, shows coinsall as the
 * balance. An edit event for the video-ad module type reloads the list from page 1.
 */
package com.veldenor.calendar.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_coins;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.CoinsModule;
import com.veldenor.calendar.module.bean.Com_Member_CoinsDet;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.member.TaskActivity;
import com.wj.refresh.OnRefreshListener;
import com.wj.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class Member_CoinsActivity extends activity_base_member {

    ListView lv_msg_list;
    getListPresenter presenter;
    Handler handler;
    adapter_coins adapter;

    PullRefreshLayout refreshlayout;
    /**
     * One-based page number. Pull-up increments it, and pull-down or a matching event resets it to
     * 1.
     */
    int pageindex = 1;
    int pagesize = 10;
    /**
     * Set when a page returns fewer than pagesize rows, which stops further pull-up paging.
     */
    boolean islast=false;
    /**
     * True while a request is outstanding. GetData skips sending while it is set, and onComplate
     * clears it.
     */
    boolean loaded=false;
    TextView tv_conis,tv_getcoins;
    List<Com_Member_CoinsDet> list_data=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_coins);
        tv_conis=(TextView)findViewById(R.id.tv_conis);
        tv_getcoins=(TextView)findViewById(R.id.tv_getcoins);
        lv_msg_list=(ListView)findViewById(R.id.lv_msg_list);
        refreshlayout=(PullRefreshLayout)findViewById(R.id.refreshlayout);
        adapter=new adapter_coins(Member_CoinsActivity.this);
        lv_msg_list.setAdapter(adapter);
        setTitle("我的积分");
        this.showBackIcon(true);
        setRightTxt("收益说明");
        handler=new Handler();
        tv_getcoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Member_CoinsActivity.this, TaskActivity.class);
                startActivity(intent);
            }
        });
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Loads the next page only if more pages exist and nothing is running. Otherwise
                // it ends the spinner right away.
                if(islast==false && loaded==false){
                    pageindex++;
                    GetData();
                }else{
                    refreshlayout.onRefreshComplete();
                }
            }

            @Override
            public void onPullDownRefresh() {
                // Nothing is cleared here, because the callback tells the adapter to replace its
                // data whenever pageindex is 1.
                pageindex=1;
                islast=false;
                GetData();
            }

        });
        // Created before the first GetData call below, which depends on it.
        presenter=new getListPresenter(PressenterCallback);
        if(Config.getmbid()>0) {
            GetData();
        }

    }
    /**
     * 获取当前的数据
     */
    private void GetData(){
        try {
            String url= Config.URL_getcoinslist;
            String timetamp=CommonUtils.getDateTimeStr();
            int memberid= Config.getmbid();
            url+="&timetamp="+timetamp+"&pageindex="+pageindex+"&pagesize="+pagesize+"&mbid="+memberid;
            // The code hash joins timestamp + "getcoinslist" + member id + pageindex + pagesize +
            // a fixed suffix. Here the member id comes before the paging values, unlike in the
            // URL.
            String codestr=timetamp+"getcoinslist"+memberid+pageindex+pagesize+"YOUR_API_SALT";
            String code= MD5ArithmeticUtils.getMd5(codestr);
            url+="&code="+code;
            Log.d("积分列表请求:", url);
            if(loaded==false) {
                loaded = true;
                presenter.getdata(url, "", 0);
            }
        }catch (Exception e){
            Log.e("LoadData",e.toString());
        }
        // Ends the spinner one second later whether or not a request was sent. This also covers
        // the case where loaded blocked the call. onComplate ends it as well when a reply arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshlayout.onRefreshComplete();
            }
        },1000);
    }
    @Override
    protected void onEventMain(EventAction event) {
        super.onEventMain(event);
        try {
            // Only an edit action whose moduleid equals the 视频广告 module type reloads the list,
            // starting again at page 1.
            if (event.action == EventActionEnum.edit&& event.moduleid== Enums.ModuleType.视频广告.getValue()) {
                pageindex=1;
                islast=false;
                GetData();
            }
        } catch (Exception e) {
            Log.e("onEventMainThread", e.toString());
        }
    }
    /**
     * 积分列表请求的回调
     */
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            // 收到消息，作不同处理
            if (result != null && result.data!=null) {
                try {
                    if (result.actionid == 0) {
                        if (result != null && result.code == 0) {
                            CoinsModule list = CommonParser.parseFromString(CoinsModule.class, result.data);
                            if (list != null ) {
                                List<Com_Member_CoinsDet> listdet=list.listdata;
                                // Fewer rows than pagesize marks the last page. For example, 4
                                // rows with pagesize 10 set islast.
                                if (listdet.size() < pagesize) {
                                    islast = true;
                                }
                                // The second argument is true only for page 1, so later pages are
                                // passed with false. The total balance is refreshed only on page
                                // 1.
                                adapter.setData(listdet, pageindex==1);
                                if(pageindex==1){
                                    tv_conis.setText(""+list.coinsall);
                                }
                            }

                        } else if (result != null && result.code != 0) {
                            CommonUtils.ShowMsgToast("获取失败:" + result.msg, Member_CoinsActivity.this);
                        }
                    }
                }catch(Exception e){
                    Log.e("getdata",e.toString());
                }
            } else { // 消息错误
                Toast.makeText(Member_CoinsActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onSubFailed(DoResult result) {

        }
        @Override
        public void onComplate(DoResult data) {
            // Ends the spinner and clears loaded so the next page or reload can be sent.
            refreshlayout.onRefreshComplete();
            loaded=false;
        }
    };


    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void ClickRightBtn() {
        // Builds a page descriptor with the explanation URL and hascomment 0. It is sent both as
        // the "module" extra and, through its linkurl, as the "url" extra.
        fragmentmain item=new fragmentmain();
        item.title="收益说明";
        item.linkurl= Config.URL_sysm;
        item.hascomment=0;
        Intent intent=new Intent(Member_CoinsActivity.this,WebActivity.class);
        intent.putExtra("url",item.linkurl);
        intent.putExtra("module",item);
        startActivity(intent);
    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }
}
