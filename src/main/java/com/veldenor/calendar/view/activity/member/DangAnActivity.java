/*
 * Loads the member's archive list page by page and shows it in the list. The full set is kept on
 * Config.LoginUser.list_dangan and written back into the stored app config after each page. The
 * initial load, pull-to-refresh, and edit or delete events for the archive module all go through
 * GetData, whose replies arrive in PressenterCallback. The add button opens DangAnActivity_Add
 * unless the stored list has already reached pagesize entries.
 */
package com.veldenor.calendar.view.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_dangan;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Member_Archives;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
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

public class DangAnActivity extends activity_base_member {
    ListView lv_msg_list;
    getListPresenter presenter;
    adapter_dangan adapter;
    int pageindex=1;
    /**
     * 20 is both the page length and the limit on stored archives checked by the add button.
     */
    int pagesize=20;
    boolean islast=false;
    LoadingDailog dialog_loing;
    TextView tv_btn_add;
    PullRefreshLayout refreshlayout;
    @Override
    public void ClickRightBtn() {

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
            if(result!=null&&result.data!=null) {
                try {
                    if (result.actionid==0){
                        if(result.code==0){

                            List<Com_Member_Archives> list=CommonParser.parseListFromString(Com_Member_Archives.class,result.data);
                            // A page of fewer than 20 rows marks the last page, so pull-up stops
                            // requesting more.
                            if(list.size()<pagesize){
                                islast=true;
                            }
                            // keep the archives on the logged in user and persist them in the app config
                            if(pageindex==1) Config.LoginUser.list_dangan=list; else Config.LoginUser.list_dangan.addAll(list);

                            // Writes the updated login user back into the app config so the
                            // persisted archive list matches what was just loaded.
                            appconfig config=Config.getAppconfig();
                            config.memberinfo=Config.LoginUser;
                            Config.setAppconfig(config);
                            // The second argument is true for page 1 and false for later pages.
                            adapter.setData(list,pageindex==1?true:false);
                        }else{

                            CommonUtils.ShowMsg("获取失败:"+result.msg,DangAnActivity.this);
                        }

                    }
                }catch (Exception ex){
                    Log.e("getdata",ex.toString());
                }
            }else{
                Toast.makeText(DangAnActivity.this,"请求失败",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
            // On failure, shows the server message, ends the refresh animation and cancels the
            // loading dialog.
            Toast.makeText(DangAnActivity.this,"请求失败:"+result.msg,Toast.LENGTH_LONG).show();
            refreshlayout.onRefreshComplete();
            dialog_loing.cancel();
        }

        @Override
        public void onComplate(DoResult result) {

            dialog_loing.cancel();
            refreshlayout.onRefreshComplete();

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dang_an);
        lv_msg_list=findViewById(R.id.lv_msg_list);
        refreshlayout=findViewById(R.id.refreshlayout);
        tv_btn_add=findViewById(R.id.tv_btn_add);
        setTitle("档案信息");
        showBackIcon(true);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                pageindex=1;
                islast=false;
                GetData();
            }

            @Override
            public void onPullUpRefresh() {
                // Requests the next page only until a short page has been seen; otherwise it just
                // ends the refresh animation.
                if(!islast) {
                    pageindex++;
                    GetData();
                }else{

                    refreshlayout.onRefreshComplete();
                }
            }
        });
        tv_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the stored list, not the adapter rows; at 20 or more entries it shows the
                // limit message and does not open the add screen.
                if(Config.LoginUser.list_dangan.size()>=pagesize){
                    CommonUtils.ShowMsg("操作失败,档案数量已达到上限",DangAnActivity.this);
                    return;
                }
                Intent intent=new Intent(getApplicationContext(),DangAnActivity_Add.class);
                startActivity(intent);
            }
        });
        dialog_loing = new LoadingDailog.Builder(DangAnActivity.this)
                .setMessage("请稍后...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        presenter =new getListPresenter(PressenterCallback);
        adapter=new adapter_dangan(this,false);
        lv_msg_list.setAdapter(adapter);
        // Makes sure the list exists before the add button reads its size and later pages call
        // addAll on it.
        if(Config.LoginUser.list_dangan==null){
            Config.LoginUser.list_dangan=new ArrayList<>();
        }
        if(Config.getmbid()>0) {
            GetData();
        }
    }


    /**
     * Requests page pageindex. The reply handler checks pageindex to decide between replacing and
     * appending, so it must still hold the page that was requested.
     */
    private void GetData() {
        String timetamp=CommonUtils.getDateTimeStr();
        String urlStr= Config.URL_getdanganlist;
        urlStr+="&timetamp="+timetamp+"&pageindex="+pageindex+ "&pagesize=" + pagesize;
        urlStr+="&mbid="+Config.getmbid();

        // request signature: md5 over the parameters plus the shared salt
        String code = MD5ArithmeticUtils.getMd5(timetamp+"getdanganlist"+Config.getmbid()+pageindex+pagesize+"YOUR_SIGN_SALT");
        // The hashed string runs timestamp, operation name, mbid, pageindex, pagesize, which is
        // not the order of the query parameters.
        urlStr+="&code="+code;
        presenter.getdata(urlStr,"", 0);
    }

    @Override
    protected void onEventMain(EventAction action) {
        super.onEventMain(action);
        try {
            // reload the first page after an archive was edited or deleted
            if ((action.action == EventActionEnum.edit||action.action==EventActionEnum.delete) && action.moduleid == Enums.ModuleType.档案管理.getValue()) {
                pageindex=1;
                islast=false;
                GetData();
            }
        }catch (Exception e){
            Log.e("onEventMainThread",e.toString());
        }

    }
}
