/*
 * Shows a paged list of the member's archives inside a window sized to 90% of the screen width and
 * 70% of its height, centred. GetData builds a signed list request from the shared pageindex and
 * pagesize fields and sends it through getListPresenter. PressenterCallback stores each page in
 * Config.LoginUser.list_dangan, saves the login user back into the app config, and hands the page
 * to the adapter. Pulling down resets to page 1. Pulling up advances a page until islast is set.
 * Edit or delete events for the archive module reload from page 1, and a select event closes the
 * window.
 */
package com.veldenor.calendar.view.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dmcbig.mediapicker.utils.ScreenUtils;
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

public class DangAnActivity_Select extends activity_base_member {


    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }




    //region 控件
    ListView lv_msg_list;
    adapter_dangan adapter;
    LoadingDailog dialog_loing;
    TextView tv_btn_add;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dang_an_select);
        this.lv_msg_list=(ListView)this.findViewById(R.id.lv_msg_list);
        this.refreshlayout = (PullRefreshLayout)this.findViewById(R.id.refreshlayout);
        this.tv_btn_add=(TextView)this.findViewById(R.id.tv_btn_add);

        this.setTitle("档案信息");
        this.setRightTxt("关闭");
        this.tv_btn_add.setVisibility(View.GONE);
        //region 初始化页面大小
        //当前设备的宽和高
        int widthPixels = ScreenUtils.getScreenWidth(this);
        int heightPixels = ScreenUtils.getScreenHeight(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Both sizes are truncated to int: a 1080 by 2340 screen gives a 972 by 1638 window.
        lp.width =(int) (widthPixels * 0.9);
        lp.height = (int) (heightPixels *0.7);
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.drawable.dialog_shape);
        //endregion

        //region 顶部刷新
        //顶部刷新
        this.refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            //下拉刷新
            @Override
            public void onPullDownRefresh() {
                // Resetting pageindex to 1 makes the success handler replace the shared list
                // instead of appending to it. Clearing islast lets pull-up paging work again after
                // a full reload.
                pageindex=1;
                islast=false;
                DangAnActivity_Select.this.GetData();
            }

            //上拉加载
            @Override
            public void onPullUpRefresh() {
                //如果没有获取到最后一页则获取
                if(islast==false){
                    // The index is incremented before the request, so the callback sees the new
                    // page number when deciding whether to append.
                    pageindex++;
                    DangAnActivity_Select.this.GetData();
                }else{
                    // With no request sent, onComplate never runs, so the refresh indicator has to
                    // be stopped here.
                    DangAnActivity_Select.this.refreshlayout.onRefreshComplete();
                }
            }
        });
        //endregion

        this.tv_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pagesize (20) doubles as the archive cap, so the add screen opens only while the
                // shared list holds fewer than 20 entries.
                if(Config.LoginUser.list_dangan.size()>=pagesize){
                    CommonUtils.ShowMsg("操作失败,档案数量已达到上限",DangAnActivity_Select.this);
                }else{
                    Intent intent =new Intent(getApplicationContext(),DangAnActivity_Add.class);
                    startActivity(intent);
                }

            }
        });



        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("请稍后...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();

        presenter=new getListPresenter(PressenterCallback);


        adapter =new adapter_dangan(this,true);
        lv_msg_list.setAdapter(adapter);

        // Guarantees a non-null shared list before any callback appends to it or the add button
        // reads its size.
        if(Config.LoginUser.list_dangan==null){
            Config.LoginUser.list_dangan=new ArrayList<Com_Member_Archives>();
        }

        GetData();


    }


    @Override
    public void ClickRightBtn() {
        finish();
    }


    private void GetData(){

        // The code parameter is the MD5 of the timestamp, the literal action name, the member id,
        // the page index, the page size and the key, joined with no separators. For example, page
        // 2 with size 20 contributes "220", so every value appended to the URL also feeds the
        // digest in this fixed order.
        String url=Config.URL_getdanganlist;
        String timetamp= CommonUtils.getDateTimeStr();
        url+="&timetamp="+timetamp;
        url+="&pageindex="+pageindex;
        url+="&pagesize="+pagesize;
        url+="&mbid="+Config.getmbid();
        String code= MD5ArithmeticUtils.getMd5(timetamp+"getdanganlist"+Config.getmbid()+pageindex+pagesize+"YOUR_SIGN_KEY");
        url+="&code="+code;
        presenter.getdata(url,"",0);

    }

    //获取数据
    int pageindex=1;
    int pagesize=20;
    /**
     * Set once a page returns fewer than pagesize items. A page of 13 items marks the end, and
     * later pull-ups only stop the indicator.
     */
    boolean islast=false;


    //下拉刷新
    PullRefreshLayout refreshlayout;

    //回调
    //region 回调
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {

        @Override
        public void onSubSuccess(DoResult result) {

            // A missing result or payload ends handling here after a toast. Paging state and the
            // shared list are left untouched.
            if(result==null||result.data==null){
                Toast.makeText(DangAnActivity_Select.this,"请求失败",Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Only responses tagged with action id 0 are handled, matching the 0 that GetData
                // passes to the presenter.
                if(result.actionid==0){
                    if(result.code==0){
                        List<Com_Member_Archives> list = CommonParser.parseListFromString(Com_Member_Archives.class,result.data);
                        if(list.size()<pagesize){
                            islast=true;
                        }

                        // Page 1 replaces the shared list and later pages append to it. The whole
                        // login user is then written back through Config.setAppconfig so the
                        // stored copy includes the archives.
                        if(pageindex==1) Config.LoginUser.list_dangan=list; else Config.LoginUser.list_dangan.addAll(list);
                        appconfig config=Config.getAppconfig();
                        config.memberinfo=Config.LoginUser;
                        Config.setAppconfig(config);

                        // The adapter receives only the newly fetched page, with the flag true
                        // solely for page 1.
                        adapter.setData(list,pageindex==1?true:false);



                    }else{
                        CommonUtils.ShowMsg("获取失败:"+result.msg,DangAnActivity_Select.this);
                    }
                }

            }catch (Exception e){
                // Parse failures are only logged, so the list keeps its previous contents.
                Log.e("getdata",e.toString());
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
            // A failed request stops both the refresh indicator and the loading dialog so the
            // window does not stay blocked.
            Toast.makeText(DangAnActivity_Select.this,"请求失败:"+result.msg,Toast.LENGTH_LONG).show();
            DangAnActivity_Select.this.refreshlayout.onRefreshComplete();
            dialog_loing.cancel();

        }

        @Override
        public void onComplate(DoResult result) {
            dialog_loing.cancel();
            DangAnActivity_Select.this.refreshlayout.onRefreshComplete();
        }
    };
    //endregion

    private getListPresenter presenter;


    @Override
    protected void onEventMain(EventAction event) {
        super.onEventMain(event);

        try{
            // Archive edits or deletions made elsewhere trigger a full reload from page 1. Events
            // for other modules are ignored.
            if(event.action==EventActionEnum.edit || event.action==EventActionEnum.delete){
                if(event.moduleid==Enums.ModuleType.档案管理.getValue()){
                    pageindex=1;
                    islast=false;
                    GetData();
                }
            }else if(event.action==EventActionEnum.select){
                // A selection in the archive module closes this picker.
                if(event.moduleid==Enums.ModuleType.档案管理.getValue()){
                    finish();
                }
            }

        }catch (Exception exception){
            Log.e("onEventMainThread", exception.toString());
        }
    }

}
