/*
 * Task center screen showing the member's points, invite code and a seven-day sign-in panel. One
 * getListPresenter sends both kinds of request, and its callback tells them apart by actionid: 0
 * for the points query from GetData, 1 for the sign-in from doClock. The callback does not redraw
 * the sign-in panel itself; it posts EventBus events, and onEventMain binds the sign-in list,
 * closes the panel after a sign-in and refetches points. The loaded and loaded_qd flags block a
 * repeat request until onComplate clears them, and qdad marks a sign-in reached through an ad.
 */
package com.veldenor.calendar.view.activity.member;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.CoinsModule;
import com.veldenor.calendar.module.bean.Com_App_UserOper;
import com.veldenor.calendar.module.bean.DataModule;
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
import com.veldenor.calendar.view.activity.ADActivity;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.activity_base_member;
import com.veldenor.calendar.view.widget.itemview_qd;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

//任务中心
public class TaskActivity extends activity_base_member {

    ImageView iv_btn_back;

    TextView tv_conisday, tv_conisall, tv_title_qd, tv_title_qd_memo, tv_task_cions_qd;  //今日积分、总积分,今日签到
    TextView tv_btn_yq, tv_btn_gz, tv_user_yqm, tv_btn_copyyqm, tv_btn_qdlq;  //立即邀请、规则、邀请码
    RelativeLayout rl_coins_qd, rl_coins_ad, rl_btn_qrcode, rl_btn_wxshare;
    RelativeLayout rl_btn_qd_lq, rl_coins_yqm, rl_btn_share_wx;  //签到领取,我的邀请,分享邀请信息
    /**
     * ll_btn_qd holds the sign-in button row; it is hidden once today's entry is checked or a
     * sign-in succeeds.
     */
    LinearLayout ll_btn_qd;

    //签到
    itemview_qd qd_1, qd_2, qd_3, qd_4, qd_5, qd_6, qd_7; //签到-1,2,3,4,5,6,7
    ImageView iv_btn_closeqd;
    /**
     * rl_qd is the sign-in panel; ShowQD always shows or hides view_mask along with it.
     */
    RelativeLayout rl_qd;
    View view_mask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // Every lookup here needs the id to exist in activity_task; a missing one leaves the field
        // null and the listener setup below throws.
        iv_btn_back = findViewById(R.id.iv_btn_back);
        tv_conisall = findViewById(R.id.tv_conisall);
        tv_conisday = findViewById(R.id.tv_conisday);
        tv_btn_gz = findViewById(R.id.tv_btn_gz);
        tv_btn_yq = findViewById(R.id.tv_btn_yq);
        tv_user_yqm = findViewById(R.id.tv_user_yqm);
        tv_btn_copyyqm = findViewById(R.id.tv_btn_copyyqm);
        rl_coins_qd = findViewById(R.id.rl_coins_qd);
        rl_coins_ad = findViewById(R.id.rl_coins_ad);
        rl_btn_qrcode = findViewById(R.id.rl_btn_qrcode);
        rl_btn_wxshare = findViewById(R.id.rl_btn_wxshare);
        rl_btn_qd_lq = findViewById(R.id.rl_btn_qd_lq);
        tv_title_qd = findViewById(R.id.tv_title_qd);
        tv_title_qd_memo = findViewById(R.id.tv_title_qd_memo);
        tv_btn_qdlq = findViewById(R.id.tv_btn_qdlq);
        //签到
        qd_1 = findViewById(R.id.qd_1);
        qd_2 = findViewById(R.id.qd_2);
        qd_3 = findViewById(R.id.qd_3);
        qd_4 = findViewById(R.id.qd_4);
        qd_5 = findViewById(R.id.qd_5);
        qd_6 = findViewById(R.id.qd_6);
        qd_7 = findViewById(R.id.qd_7);
        iv_btn_closeqd = findViewById(R.id.iv_btn_closeqd);
        rl_qd = findViewById(R.id.rl_qd);
        view_mask = findViewById(R.id.view_mask);
        ll_btn_qd = findViewById(R.id.ll_btn_qd);
        tv_task_cions_qd = findViewById(R.id.tv_task_cions_qd);
        rl_btn_share_wx = findViewById(R.id.rl_btn_share_wx);
        rl_coins_yqm = findViewById(R.id.rl_coins_yqm);

        // Opens MemberYQActivity for the user's invitations.
        rl_coins_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开我的邀请界面
                Intent intent = new Intent(TaskActivity.this, MemberYQActivity.class);
                startActivity(intent);
            }
        });

        //签到
        rl_coins_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //签到，打开签到界面
                ShowQD(true);
            }
        });
        iv_btn_closeqd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowQD(false);
            }
        });
        iv_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //分享邀请信息
        rl_btn_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制到粘贴板
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The shared text starts with the logged-in user's invite code, then adds three
                // steps on separate lines joined with CRLF, with the app name taken from
                // CommonUtils.getAppName.
                String yqm_all = "邀请码:" + Config.LoginUser.yqm;
                yqm_all += "\r\n第一步: 访问 http://download.example/app/download/index.html 下载[" + CommonUtils.getAppName(TaskActivity.this) + "]";
                yqm_all += "\r\n第二步: 任务中心填写邀请码";
                yqm_all += "\r\n第三步: 获取专属奖励";
                // The clip has no label and replaces whatever was on the clipboard.
                cmb.setPrimaryClip(ClipData.newPlainText(null, yqm_all));

                CommonUtils.showToast(TaskActivity.this, "已复制到剪切板");

            }
        });


        //复制邀请码
        tv_btn_copyyqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, Config.LoginUser.yqm));
                CommonUtils.showToast(TaskActivity.this, "已复制到剪切板");
            }
        });

        //签到领取
        rl_btn_qd_lq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放广告视频
                qdad = true;
                // qdad is set before the ad opens so that when the ad screen reports back with an
                // edit event for the video ad module, onEventMain calls doClock instead of
                // GetData.
                Intent intent = new Intent(TaskActivity.this, ADActivity.class);
                intent.putExtra("tip", 0);
                startActivity(intent);
            }
        });

        // This button calls doClock directly with qdad left false, so the toast shows only the
        // day's base reward.
        tv_btn_qdlq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击签到
                doClock();
            }
        });

        tv_btn_gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击查看规则，跳转URL_sysm
                fragmentmain fragmentmain = new fragmentmain();
                // The rules page is handed to WebActivity both as the "url" extra and as the
                // fragmentmain object under "module", with hascomment set to 0.
                fragmentmain.title = "积分规则";
                fragmentmain.linkurl = Config.URL_sysm;
                fragmentmain.hascomment = 0;
                //打开WEB页
                Intent intent = new Intent(TaskActivity.this, WebActivity.class);
                intent.putExtra("url", fragmentmain.linkurl);
                intent.putExtra("module", fragmentmain);
                startActivity(intent);
            }
        });

        //挣积分
        rl_coins_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //每日任务
                Intent intent = new Intent(TaskActivity.this, ADActivity.class);
                startActivity(intent);
            }
        });

        // The dialog cannot be dismissed by back or an outside touch; it is cancelled through the
        // CannelLoading event that onComplate posts.
        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        // The presenter and its callback must exist before GetData sends the first request.
        presenter = new getListPresenter(PressenterCallback);
        // Config.LoginUser must already be set here; its yqm is read without a check.
        tv_user_yqm.setText("我的邀请码:" + Config.LoginUser.yqm);

        //查详情
        GetData();

    }

    /**
     * pageindex and pagesize stay at 1 and 10; both go into the query string and into the GetData
     * signature.
     */
    int pageindex = 1;
    int pagesize = 10;
    //加载器
    LoadingDailog dialog_loing;
    getListPresenter presenter;
    /**
     * loaded guards the points request (actionid 0) and loaded_qd the sign-in request (actionid
     * 1); each is set before its request starts and cleared in onComplate.
     */
    boolean loaded = false;
    boolean loaded_qd = false;

    //显示隐藏签到界面
    private void ShowQD(boolean show) {
        // GONE removes the panel and mask from layout, not just from view.
        if (show) {
            rl_qd.setVisibility(View.VISIBLE);
            view_mask.setVisibility(View.VISIBLE);
        } else {
            rl_qd.setVisibility(View.GONE);
            view_mask.setVisibility(View.GONE);
        }
    }

    //显示签到的数据
    private void BindDataQD(List<DataModule> dd) {

        // The panel is bound only when exactly seven entries arrive, because qd_1 to qd_7 read
        // indexes 0 to 6 directly; any other size leaves the panel unchanged.
        if (dd.size() == 7) {
            // These defaults stay when no entry has isthis == 1: zero days and day one's reward in
            // the title.
            tv_title_qd_memo.setText("已连续签到0天"); //没有签到
            tv_title_qd.setText("签到+" + dd.get(0).values + "积分");

            // The first entry flagged isthis is today and its index plus one is the streak shown;
            // for example isthis on index 2 gives "已连续签到3天" and that entry's values in the title.
            // If that entry's isckecked is 1 the button row is hidden; break stops at the first
            // match.
            for (int i = 0; i < dd.size(); i++) {
                if (dd.get(i).isthis == 1) {
                    //今天应签到
                    tv_task_cions_qd.setText(dd.get(i).values); //从列表取
                    tv_title_qd_memo.setText("已连续签到" + (i + 1) + "天"); //已连续签到天数
                    tv_title_qd.setText("签到+" + dd.get(i).values + "积分");
                    //是否已经签到了
                    if (dd.get(i).isckecked == 1) {
                        //今天已经签到
                        ll_btn_qd.setVisibility(View.GONE);
                    }
                    break;
                }
            }

            // Each row gets the key, the reward with "积分" appended, and two flags from isckecked
            // and isthis compared with 1.
            qd_1.setData(dd.get(0).key, dd.get(0).values + "积分", dd.get(0).isckecked == 1, dd.get(0).isthis == 1);
            qd_2.setData(dd.get(1).key, dd.get(1).values + "积分", dd.get(1).isckecked == 1, dd.get(1).isthis == 1);
            qd_3.setData(dd.get(2).key, dd.get(2).values + "积分", dd.get(2).isckecked == 1, dd.get(2).isthis == 1);
            qd_4.setData(dd.get(3).key, dd.get(3).values + "积分", dd.get(3).isckecked == 1, dd.get(3).isthis == 1);
            qd_5.setData(dd.get(4).key, dd.get(4).values + "积分", dd.get(4).isckecked == 1, dd.get(4).isthis == 1);
            qd_6.setData(dd.get(5).key, dd.get(5).values + "积分", dd.get(5).isckecked == 1, dd.get(5).isthis == 1);
            qd_7.setData(dd.get(6).key, dd.get(6).values + "积分", dd.get(6).isckecked == 1, dd.get(6).isthis == 1);

        }


    }


    /**
     * Sends today's sign-in as a user operation of type Enums.UserOperType.qd, with keyid and
     * moduleid fixed at -1. code is an MD5 over the timestamp, the literal "useroper", mbid,
     * actype, keyid, moduleid and a fixed suffix, concatenated in that order, so changing any of
     * these values or their order changes the code.
     */
    private void doClock() {
        try {
            String urlAll = Config.URL_useroper;
            String dd = CommonUtils.getDateTimeStr();
            int actype = Enums.UserOperType.qd.getValue();
            int mbid = Config.getmbid();
            int keyid = -1;
            int moduleid = -1;
            urlAll += "&timetamp=" + dd + "&actype=" + actype + "&mbid=" + mbid + "&keyid=" + keyid + "&moduleid=" + moduleid;
            //请求签名
            String code = MD5ArithmeticUtils.getMd5(dd + "useroper" + mbid + actype + keyid + moduleid + "SIGN_SALT_PLACEHOLDER");
            urlAll += "&code=" + code;


            // While a sign-in request is in flight this does nothing, so a second tap before
            // onComplate sends nothing; id 1 routes the reply to the sign-in branch of the
            // callback.
            if (!loaded_qd) {
                loaded_qd = true;
                presenter.getdata(urlAll, "", 1);
            }

        } catch (Exception ee) {
            // Errors while building the sign-in request go to Config.ErrorProess rather than the
            // log.
            Config.ErrorProess("打卡:" + ee.toString());

        }
    }


    //查询积分信息
    private void GetData() {
        // Builds the points query with the same signing scheme over the timestamp, "getcoinslist",
        // mbid, pageindex, pagesize and the suffix; the act value "task" is in the URL but not in
        // the digest.
        try {
            String urlAll = Config.URL_getcoinslist;
            String dd = CommonUtils.getDateTimeStr();
            int mbid = Config.getmbid();
            urlAll += "&timetamp=" + dd + "&pageindex=" + pageindex + "&pagesize=" + pagesize + "&mbid=" + mbid + "&act=" + "task";
            //请求签名
            String code = MD5ArithmeticUtils.getMd5(dd + "getcoinslist" + mbid + pageindex + pagesize + "SIGN_SALT_PLACEHOLDER");
            urlAll += "&code=" + code;
            Log.d("积分列表请求:", urlAll);

            // Id 0 marks the reply as the points list; a call while one is still running is
            // skipped.
            if (!loaded) {
                loaded = true;
                presenter.getdata(urlAll, "", 0);
            }

        } catch (Exception ee) {
            Log.e("LoadData", ee.toString());
        }
    }


    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult dd) {
            // A null result or null data shows a failure toast instead of touching the views.
            if (dd != null && dd.data != null) {
                try {

                    if (dd.actionid == 0) {
                        //列表
                        if (dd.code == 0) {
                            //数据成功
                            CoinsModule getUserModule = CommonParser.parseFromString(CoinsModule.class, dd.data); //字符串
                            // Totals are written at once; the sign-in list is not bound here but
                            // posted as a list event for the task module, which onEventMain passes
                            // to BindDataQD.
                            if (getUserModule != null) {
                                tv_conisall.setText("" + getUserModule.coinsall);
                                tv_conisday.setText("" + getUserModule.coins_today);
                                List<DataModule> listqd = getUserModule.listqd;
                                if (listqd != null) {
                                    //显示签到信息
                                    EventAction eventAction = new EventAction();
                                    eventAction.action = EventActionEnum.list;
                                    eventAction.moduleid = Enums.ModuleType.任务系统.getValue();
                                    eventAction.object = listqd;

                                    //通知
                                    EventBus.getDefault().post(eventAction);
                                }
                            }


                        } else {
                            //数据未成功
                            CommonUtils.ShowMsgToast("获取失败:" + dd.msg, TaskActivity.this);
                        }
                    } else if (dd.actionid == 1) {
                        //签到返回
                        if (dd.code == 0) {
                            // The sign-in reply nests a second string in orderinfo, parsed again
                            // as a DataModule holding the reward; an empty orderinfo skips both
                            // the event and the toast.
                            Com_App_UserOper qiandaoModule = CommonParser.parseFromString(Com_App_UserOper.class, dd.data);
                            if (qiandaoModule != null && qiandaoModule.orderinfo != null && qiandaoModule.orderinfo.length() > 0) {

                                DataModule dataModule = CommonParser.parseFromString(DataModule.class, qiandaoModule.orderinfo); //字符串
                                if (dataModule != null) {

                                    //通知签到成功
                                    EventAction eventAction = new EventAction();
                                    // The qiandao event makes onEventMain close the panel, hide
                                    // the button and refetch points.
                                    eventAction.action = EventActionEnum.qiandao;
                                    eventAction.isok = 1;
                                    eventAction.moduleid = Enums.ModuleType.任务系统.getValue();
                                    EventBus.getDefault().post(eventAction);

                                    if (qdad) {
                                        // A sign-in reached through the ad shows the base reward
                                        // plus 200; for example values "10" shows +210.
                                        CommonUtils.ShowMsgToast_Coins("签到", "成功领取积分+" + (CommonUtils.StringToint(dataModule.values) + 200), TaskActivity.this);
                                    } else {
                                        CommonUtils.ShowMsgToast_Coins("签到", "成功领取积分+" + dataModule.values, TaskActivity.this);
                                    }
                                }

                            }
                        }
                        // qdad is cleared after every sign-in reply that has data, whether or not
                        // code was 0, so a later ad view falls back to refreshing points.
                        qdad = false; //重置变量

                    }

                } catch (Exception ee) {
                    Log.e("getdata", ee.toString());
                }
            } else {
                Toast.makeText(TaskActivity.this, "查询订单信息失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplate(DoResult dd) {
            // Clearing the flag for the finished actionid lets the next request of that kind go
            // out; the dialog is cancelled through the event posted below.
            if (dd.actionid == 0) {
                loaded = false;
            }
            if (dd.actionid == 1) {
                loaded_qd = false;
            }


            //通知结束
            EventAction eventAction = new EventAction();
            eventAction.action = EventActionEnum.CannelLoading;
            EventBus.getDefault().post(eventAction);
        }

        @Override
        public void onSubFailed(DoResult dd) {

        }
    };

    boolean qdad = false;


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

    /**
     * Handles four kinds of event, posted by the callback above or from elsewhere; any exception,
     * such as a failed cast of the list object, is only logged.
     */
    @Override
    protected void onEventMain(EventAction eventaction) {
        super.onEventMain(eventaction);
        try {
            if (eventaction.action == EventActionEnum.CannelLoading) {
                dialog_loing.cancel();
            } else if (eventaction.action == EventActionEnum.qiandao) {
                //刷新的对签到成功
                ShowQD(false);
                ll_btn_qd.setVisibility(View.GONE);
                //获取数据
                GetData();
            } else if (eventaction.action == EventActionEnum.edit) {

                // Only edit events from the video ad module count; qdad chooses between sending
                // the sign-in and refreshing points.
                if (eventaction.moduleid == Enums.ModuleType.视频广告.getValue()) {
                    //视频广告返回
                    if (qdad) {
                        //签到
                        doClock();
                    } else {
                        //获取数据
                        GetData();
                    }
                }
            } else if (eventaction.action == EventActionEnum.list) {
                if (eventaction.moduleid == Enums.ModuleType.任务系统.getValue()) {
                    //显示签到信息
                    List<DataModule> listSource = (List<DataModule>) eventaction.object;
                    BindDataQD(listSource);
                }
            }


        } catch (Exception ee) {
            Log.e("onEventMainThread", ee.toString());
        }
    }


}
