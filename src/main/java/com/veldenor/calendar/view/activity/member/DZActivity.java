/*
 * Shows the member's paged list of dz-type operations and lets the member select entries and
 * delete them on the server. The initial load and pull-to-refresh call GetData, which builds a
 * signed list URL and sends it through the presenter with action id 0. The delete bar calls
 * deleteData, which sends with action id 1. PressenterCallback tells the two replies apart by
 * actionid: a list reply becomes DataModule rows appended to list_data, and a delete reply drops
 * the selected rows. Both requests share the loaded flag, so only one is in flight at a time, and
 * onComplate clears it.
 */
package com.veldenor.calendar.view.activity.member;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_fav;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_App_UserOper;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.activity_base_member;
import com.wj.refresh.OnRefreshListener;
import com.wj.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DZActivity extends activity_base_member {

    ListView lv_msg_list;
    /**
     * One-based page that GetData requests next; pull-down resets it to 1 and pull-up increments
     * it before the call.
     */
    int pageindex=1;
    int pagesize=10;
    /**
     * Set when a page comes back shorter than pagesize. For example, with pagesize 10 a page of 7
     * rows marks the end, so a later pull-up only stops the refresh animation.
     */
    boolean islast=false;
    getListPresenter presenter;
    /**
     * True while a request sent by GetData or deleteData is pending; both methods send nothing
     * while it is set, and onComplate clears it.
     */
    boolean loaded=false;
    PullRefreshLayout refreshlayout;
    /**
     * Rows from every loaded page in arrival order; it is cleared only by pull-down refresh and
     * trimmed after a successful delete.
     */
    List<DataModule> list_data=new ArrayList<>();
    adapter_fav  adapter;

    Handler handler;
    TextView tv_del;
    RelativeLayout rl_ctrl_bottom;
    @Override
    public void ClickRightBtn() {
        // toggles edit mode: shows the delete bar and selection in the list
        if(getRightTxt().equals("取消")){
            // The right button's label is the only record of the mode: the cancel label means edit
            // mode is on, so this branch leaves it and hides the delete bar.
            rl_ctrl_bottom.setVisibility(View.GONE);
            setRightTxt("编辑");
            adapter.isedit=false;
            adapter.notifyDataSetChanged();
        }else{
            rl_ctrl_bottom.setVisibility(View.VISIBLE);
            setRightTxt("取消");
            adapter.isedit=true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData() {

    }



    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    private IgetListPresenter.Callback PressenterCallback=new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            // A null result or null data skips parsing and shows the generic failure toast.
            if(result!=null&&result.data!=null) {
                try {
                    // actionid 0: list loaded, actionid 1: selected items deleted
                    if (result.actionid==0){
                        if(result.code==0){

                            // Each Com_App_UserOper becomes a DataModule with an empty code, the
                            // title as name and createdate as date; keyid is kept so deletes can
                            // match rows.
                            List<Com_App_UserOper> list_model=CommonParser.parseListFromString(Com_App_UserOper.class,result.data);
                            if(list_model!=null&&list_model.size()>0) {
                                for (int i = 0; i < list_model.size(); i++) {
                                    Com_App_UserOper model = list_model.get(i);
                                    DataModule app_activities = new DataModule();
                                    app_activities.code="";
                                    app_activities.name=model.title;
                                    app_activities.date=model.createdate;
                                    app_activities.memo=model.memo;
                                    app_activities.linkurl=model.linkurl;
                                    app_activities.cover=model.cover;
                                    app_activities.keyid=model.keyid;
                                    app_activities.moduleid=model.moduleid;
                                    list_data.add(app_activities);
                                }
                            }
                            // A page shorter than pagesize means there are no more pages to fetch.
                            if(list_model.size()<pagesize){
                                islast=true;
                            }
                            // The whole accumulated list is handed over each time, not just the
                            // newly parsed page.
                            adapter.setData(list_data,true);
                        }else{

                            CommonUtils.ShowMsgToast("获取失败:"+result.msg,DZActivity.this);
                        }

                    }else if (result.actionid==1&&result.code!=0){
                        CommonUtils.ShowMsgToast("删除失败:"+result.msg,DZActivity.this);
                    }else if (result.actionid==1){
                        // Walks the adapter rows from the end, so removing index i does not shift
                        // rows still to be checked. Each selected row is also removed from
                        // list_data at its first keyid match.
                        List<DataModule> list_fav_new=adapter.getData();
                        for (int i=list_fav_new.size()-1;i>=0;i--){
                            if (list_fav_new.get(i).isselect){
                                Log.d("memberfav","选择了..."+list_fav_new.get(i).name);
                                for (int m=0;m<list_data.size();m++){

                                    if(list_data.get(m).keyid==list_fav_new.get(i).keyid){
                                        list_data.remove(m);
                                        break;
                                    }
                                }
                                list_fav_new.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception ex){
                    Log.e("getdata",ex.toString());
                }
            }else{
                Toast.makeText(DZActivity.this,"请求失败",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult result) {

        }

        @Override
        public void onComplate(DoResult result) {

            // Runs for both action ids; clearing loaded here is what lets the next GetData or
            // deleteData call actually send.
            refreshlayout.onRefreshComplete();
            loaded=false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dzactivity);
        lv_msg_list=findViewById(R.id.lv_msg_list);
        refreshlayout=findViewById(R.id.refreshlayout);
        rl_ctrl_bottom=findViewById(R.id.rl_ctrl_bottom);
        tv_del=findViewById(R.id.tv_del);
        adapter=new adapter_fav(this);
        lv_msg_list.setAdapter(adapter);
        setTitle("我的点赞");
        showBackIcon(true);
        setRightTxt("编辑");
        presenter =new getListPresenter(PressenterCallback);
        handler=  new Handler();
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // Starts over with page 1, the end flag cleared and old rows dropped, so the reply
                // appends onto an empty list.
                pageindex=1;
                islast=false;
                list_data.clear();
                GetData();
            }

            @Override
            public void onPullUpRefresh() {
                // Fetches only when more pages exist and no request is pending; otherwise it just
                // ends the refresh animation.
                if(!islast && !loaded) {
                    pageindex++;
                    GetData();
                }else{

                    refreshlayout.onRefreshComplete();
                }
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // collect the key ids of the selected items as a comma separated list
                    String keyids="";
                    List<DataModule> list_fav_new=adapter.getData();
                    // Builds keyids from selected adapter rows in reverse list order, using the
                    // matching list_data entry. For example, rows with keyids 5, 7, 9 with 5 and 9
                    // selected give "9,5". Nothing is sent when no row is selected.
                    for (int i=list_fav_new.size()-1;i>=0;i--) {
                        if (list_fav_new.get(i).isselect){
                            Log.d("memberfav","选择了..."+list_fav_new.get(i).name);
                            for (int m=0;m<list_data.size();m++){

                                if(list_data.get(m).keyid==list_fav_new.get(i).keyid){
                                    if (keyids==""){
                                        keyids=list_data.get(m).keyid+"";
                                    }else{
                                        keyids=keyids+","+list_data.get(m).keyid;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (keyids.length()>0){

                        deleteData(keyids);
                    }

                }catch (Exception ex){
                    Log.e("memberfav",ex.toString());
                }

            }
        });
        // The first page is loaded only when Config reports a positive member id.
        if(Config.getmbid()>0) {
            GetData();
        }


    }

    /**
     * Sends the delete for a comma-separated keyid list with action id 1 under the same loaded
     * guard; a call made while a request is pending is dropped.
     */
    private void deleteData(String keyids){

        try {
            String urlStr = Config.URL_useroperdel;
            String timetamp = CommonUtils.getDateTimeStr();
            int useroperAcType = Enums.UserOperType.dz.getValue();
            int mbid = Config.getmbid();
            urlStr = urlStr + "&timetamp=" + timetamp + "&keyid=" + keyids + "&actype=" + useroperAcType + "&mbid=" + mbid;
            // request signature: md5 over the parameters plus the shared salt
            String code = MD5ArithmeticUtils.getMd5(timetamp + "useroperdel" + mbid + useroperAcType + keyids + "YOUR_SIGN_SALT");
            // The hashed string runs timestamp, operation name, mbid, actype, keyids, which is not
            // the order of the query parameters.
            urlStr += "&code=" + code;
            if (!loaded) {
                loaded=true;
                presenter.getdata(urlStr, "",1);
            }
        }catch (Exception e) {
            Log.e("LoadData",e.toString());
        }
    }

    /**
     * Requests page pageindex of pagesize rows for the dz operation type; the reply is handled
     * under action id 0.
     */
    private void GetData() {
        try {
            String urlStr = Config.URL_useroperlist;
            String timetamp = CommonUtils.getDateTimeStr();
            int useroperAcType = Enums.UserOperType.dz.getValue();
            int mbid = Config.getmbid();
            urlStr = urlStr + "&timetamp=" + timetamp + "&pageindex=" + pageindex + "&actype=" + useroperAcType + "&pagesize=" + pagesize + "&mbid=" + mbid;
            // request signature: md5 over the parameters plus the shared salt
            String code = MD5ArithmeticUtils.getMd5(timetamp + "getuseroper" + (useroperAcType + "") + pageindex + pagesize + mbid + "YOUR_SIGN_SALT");
            // The hashed string runs timestamp, operation name, actype, pageindex, pagesize, mbid,
            // which differs from the query order.
            urlStr += "&code=" + code;
            Log.d("新闻列表请求:",urlStr);
            if (!loaded) {
                loaded=true;
                presenter.getdata(urlStr, "",0);
            }
        }catch (Exception e) {
            Log.e("LoadData",e.toString());
        }
    }
}
