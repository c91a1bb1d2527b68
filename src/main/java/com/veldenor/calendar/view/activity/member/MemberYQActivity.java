/*
 * Lets the member submit a code typed into a text field. Pressing the submit button rejects input
 * of three characters or fewer, then subyqm builds a signed request and sends it through
 * getListPresenter, guarded by the loaded flag so only one request is pending. On success, the
 * response's orderinfo string is parsed as a DataModule. The callback posts a qiandao event for
 * the task module and shows the awarded value. onComplate clears the guard and posts
 * CannelLoading, which this activity's own onEventMain receives to close the loading dialog.
 */
package com.veldenor.calendar.view.activity.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_App_UserOper;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.activity_base_member;

/**
 * 邀请码页面
 */
public class MemberYQActivity extends activity_base_member {


    LoadingDailog dialog_loing;
    EditText et_yqm;
    TextView tv_btnsubqy;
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
        setContentView(R.layout.activity_member_yqactivity);
        this.tv_btnsubqy=(TextView)this.findViewById(R.id.tv_btnsubqy);
        this.et_yqm=(EditText)this.findViewById(R.id.et_yqm);

        this.tv_btnsubqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The length check is on the raw text with no trimming, so "abc" is rejected while
                // "abcd", or three letters plus a space, is sent.
                if(et_yqm.getText().toString().length()<=3){
                    CommonUtils.showToast(MemberYQActivity.this,"请输入正确的邀请码");
                    return;
                }

                subyqm();

            }
        });


        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();

        presenter=new getListPresenter(PressenterCallback);
    }


    private void subyqm(){
        try{
            String yqm =this.et_yqm.getText().toString();
            String url = Config.URL_subyqm;
            String timetamp= CommonUtils.getDateTimeStr();
            int mbid= Config.getmbid();
            url+="&timetamp="+timetamp;
            url+="&mbid="+mbid;
            url+="&yqm="+yqm;

            // The digest covers the timestamp, the literal action name, the member id, the entered
            // code and the key, concatenated without separators in that order.
            String code = MD5ArithmeticUtils.getMd5(timetamp+"subyqm"+mbid+yqm+ "YOUR_SIGN_KEY");
            url+="&code="+code;
            Log.d("提交邀请码:",url);
            // The loaded flag blocks repeat taps while a request is outstanding. It is reset only
            // in onComplate, and only for action id 0.
            if(!loaded){
                loaded=true;
                dialog_loing.show();
                presenter.getdata(url,"",0);
            }
        }catch (Exception ex){
            Log.e("LoadData",ex.toString());
        }

    }


    private getListPresenter presenter;
    boolean loaded =false;
    //region 绑定页面的回调
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {

        @Override
        public void onSubSuccess(DoResult result) {

            if(result==null||result.data==null){
                Toast.makeText(MemberYQActivity.this,"查询订单信息失败",Toast.LENGTH_LONG).show();
                return;
            }
            try {
                if(result.actionid==0){
                    if(result.code==0){

                        Com_App_UserOper userOper = CommonParser.parseFromString(Com_App_UserOper.class,result.data);
                        // The useful payload is a JSON string nested inside orderinfo, so it is
                        // parsed a second time. A missing or empty string skips the reward steps
                        // silently.
                        if(userOper!=null&&userOper.orderinfo!=null&&userOper.orderinfo.length()>0){
                            DataModule dataModule= CommonParser.parseFromString(DataModule.class,userOper.orderinfo);
                            if(dataModule!=null){

                                // Posting this event on the default bus lets other subscribers,
                                // such as task screens, react to the award with isok set to 1.
                                EventAction event = new EventAction();
                                event.action=EventActionEnum.qiandao;
                                event.isok=1;
                                event.moduleid= Enums.ModuleType.任务系统.getValue();
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);

                                CommonUtils.ShowMsgToast_Coins("签到","成功领取积分+"+dataModule.values,MemberYQActivity.this);
                            }
                        }


                    }else{
                        CommonUtils.ShowMsgToast("提交失败:"+result.msg,MemberYQActivity.this);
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
            // Only responses for action id 0, the id used in subyqm, release the guard.
            if(result.actionid==0){
                loaded=false;
            }

            // The dialog is closed indirectly: this event comes back through onEventMain, which
            // cancels it.
            EventAction event = new EventAction();
            event.action = EventActionEnum.CannelLoading;
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
    };

    //endregion

    @Override
    public void ClickRightBtn() {

    }



    @Override
    protected void onEventMain(EventAction event) {
        super.onEventMain(event);

        try{
            if(event.action== EventActionEnum.CannelLoading){
                dialog_loing.cancel();
            }
            else if(event.action== EventActionEnum.list){

            }
        }catch (Exception exception){
            Log.e("onEventMainThread", exception.toString());
        }
    }

}
