/*
 * Hosts a web page in a WebView and surrounds it with native features: view, like and favourite
 * tracking, a paged comment list with a submit panel, sharing, and a draggable support button. The
 * page talks to the activity by calling alert() with a scheme-prefixed message. onJsAlert parses
 * each message into an activity launch, an EventBus post or a Handler message. Server calls go
 * through getListPresenter, and each request builder signs its URL with an MD5 of a timestamp, an
 * action word, the parameters and SIGN_KEY. PressenterCallback routes replies by actionid, and
 * onComplate clears the matching busy flag. The fields url, url_first and urlhis are shared by the
 * WebViewClient, refresh, event handling and back navigation, which replays urlhis rather than the
 * WebView's own history.
 */
package com.veldenor.calendar.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.CultureApplication;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.common.UtilsBiz;
import com.veldenor.calendar.module.bean.Com_App_UserOper;
import com.veldenor.calendar.module.bean.Com_Comments;
import com.veldenor.calendar.module.bean.Com_Coupon_List;
import com.veldenor.calendar.module.bean.Com_Member_Archives;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.ICallBack;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.utils.DisplayUtil;
import com.veldenor.calendar.view.activity.member.DangAnActivity_Add;
import com.veldenor.calendar.view.activity.member.DangAnActivity_Select;
import com.veldenor.calendar.view.activity.member.OrderCheckActivity;
import com.veldenor.calendar.view.controls.RelativeLayoutMove;
import com.veldenor.calendar.view.widget.itemview_comment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.wj.refresh.OnRefreshListener;
import com.wj.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends activity_base {
    // 请求签名用的密钥
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Read only when the application holds no IWXAPI yet, to create and register one in onCreate.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    WebView webview;
    ImageView icon_dz,icon_comment,iv_changemb,icon_fav,icon_share,icon_close,icon_close_list;
    RelativeLayout rl_comment_sub,rl_bg_comment,rl_comment,rl_comment_list ,bolck_titlebar;
    TextView tv_btn_subcomment,tv_btn_checkok;
    EditText et_comment;
    View view_mask;
    PullRefreshLayout refreshlayout ;
    ListView list_comment;
    RelativeLayoutMove rl_server;
    adapter_comment adapter;
    getListPresenter presenter;
    /**
     * Page 1 replaces the adapter's list and later pages append to it (see onSubSuccess); pagesize
     * is fixed at 15 and is part of the list signature.
     */
    int pageindex = 1, pagesize = 15;
    /**
     * Busy flags, one per request kind: isgeting for view/like/favourite, isgeting_comment for
     * submission, isgeting_comment_list for the list. Each is set before presenter.getdata and
     * cleared only in onComplate, so while it is true a new request of that kind is dropped, not
     * queued. Pull-up paging loads the next page only while islast is false.
     */
    boolean isgeting = false,isgeting_comment=false, isgeting_comment_list = false,islast=false;
    /**
     * jsstr holds script that MyPictureListener runs once and then clears; url is the page
     * currently loading, overwritten on every onPageStarted.
     */
    String jsstr = "",url = "" ;
    Com_Member_Archives archives = null;
    /**
     * Set once in onCreate to the first URL after Config.setUrl; used as the share link, as the
     * host for permission checks and as the prefix test for swipe refresh.
     */
    String url_first = "";
    /**
     * The activity's own page history, appended on each page start except swipe refreshes; goBack
     * walks it backwards.
     */
    List<String> urlhis=new ArrayList<String>();
    LoadingDailog dialog_loing;
    private IWXAPI mIWXApi;
    private fragmentmain mModule;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by swipe refresh so the reload is not added to urlhis; cleared in onPageFinished.
     */
    boolean isrefresh=false;
    /**
     * Copied onto mModule before the URL is built, so Config.setUrl sees the caller's choice.
     */
    int noparam=0;
    /**
     * Receives commands posted from onJsAlert and applies them on the looper of the creating
     * thread. what 0 finishes the activity; what 1 reads obj as "closerefresh", "openrefresh" or
     * "hidetop". Any other obj string or what value is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                finish();
            }else if(msg.what == 1){
                String type = msg.obj.toString();
                if(type.equals("closerefresh")){
                    swipeRefreshLayout.setEnabled(false);
                }else if(type.equals("openrefresh")){
                    swipeRefreshLayout.setEnabled(true);
                }else if(type.equals("hidetop")){
                    bolck_titlebar.setVisibility(View.GONE);
                }
            }
        }
    };
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        refreshlayout = (PullRefreshLayout) findViewById(R.id.refreshlayout);
        webview = (WebView)findViewById(R.id.webview);
        icon_dz = (ImageView) findViewById(R.id.icon_dz);
        icon_comment = (ImageView) findViewById(R.id.icon_comment);
        icon_fav = (ImageView) findViewById(R.id.icon_fav);
        rl_comment_sub = (RelativeLayout) findViewById(R.id.rl_comment_sub);
        icon_close = (ImageView) findViewById(R.id.icon_close);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_btn_subcomment = (TextView) findViewById(R.id.tv_btn_subcomment);
        rl_bg_comment = (RelativeLayout)findViewById(R.id.rl_bg_comment);
        view_mask = findViewById(R.id.view_mask);
        list_comment = (ListView)findViewById(R.id.list_comment);
        rl_comment_list = (RelativeLayout) findViewById(R.id.rl_comment_list);
        icon_close_list = (ImageView) findViewById(R.id.icon_close_list);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        tv_btn_checkok = (TextView)findViewById(R.id.tv_btn_checkok);
        iv_changemb = (ImageView)findViewById(R.id.iv_changemb);
        rl_server = (RelativeLayoutMove) findViewById(R.id.rl_server);
        icon_share = (ImageView) findViewById(R.id.icon_share);
        bolck_titlebar = (RelativeLayout)findViewById(R.id.bolck_titlebar);
        // Gives the draggable support button the screen width and the screen height less 100 as
        // its limits.
        rl_server.setViewWidthHeight(DisplayUtil.getScreenWidth(this), DisplayUtil.getScreenHeight(this)-100);
        adapter = new adapter_comment(this);
        presenter = new getListPresenter(PressenterCallback);
        list_comment.setAdapter(adapter);
        // Tag 0 means not active; onSubSuccess sets 1 or 0 with the matching icon from the
        // server's isdz and isfav reply.
        icon_dz.setTag(0);
        icon_fav.setTag(0);
        // Shown on each page start and cancelled on each page finish; it cannot be dismissed by
        // the user, so it stays up until onPageFinished runs.
        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isrefresh=true;
                if(url.indexOf(url_first)>=0){
                    url=Config.setUrl(url,archives,mModule);
                }
                webview.loadUrl(url);
            }
        });
        // Pull-to-refresh is enabled only while the page is scrolled to the very top, so dragging
        // down inside a scrolled page scrolls rather than refreshes.
        webview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("getScrollY", ""+ webview.getScrollY());
                if(webview.getScrollY()==0){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // Turns refresh off while the support button is dragged and back on when it is dropped, so
        // a downward drag of the button does not start a page reload.
        rl_server.setOnItemMoveListener(new RelativeLayoutMove.OnItemMoveListener() {
            @Override
            public void ItemMoveStart(Object mCurrentView) {
                //当View被选中时
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void ItemMoveEnd(Object mCurrentView) {
                //当View被放下时
                swipeRefreshLayout.setEnabled(true);
            }
        });
        // Pull-down reloads page 1, which replaces the list. Pull-up advances pageindex and
        // fetches the next page unless islast is set; in that case it ends the spinner at once.
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                pageindex=1;
                getCommentList();
            }

            @Override
            public void onPullUpRefresh() {
                if(!islast){
                    pageindex++;
                    getCommentList();
                }else {
                    refreshlayout.onRefreshComplete();
                }
            }
        });
        // 切换档案
        iv_changemb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WebActivity.this, DangAnActivity_Select.class);
                startActivity(intent);
            }
        });
        // 点赞
        icon_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUserOper(Enums.UserOperType.dz);
            }
        });
        icon_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              addUserOper(Enums.UserOperType.fav);
            }
        });
        // The board lists one platform; the content actually shared is built in shareBoardlistener
        // once the user picks it. Any exception goes to Config.ErrorProess.
        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    new ShareAction(WebActivity.this)
                            .setDisplayList(SHARE_MEDIA.WEIXIN)
                            .setShareboardclickCallback(shareBoardlistener)
                            .withText("hello")
                            .open();
                } catch (Exception ex) {
                    Config.ErrorProess("doshare:"+ex.toString());
                }
            }
        });
        icon_close_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_comment_list.setVisibility(View.GONE);
            }
        });
        // Tapping the mask closes the input panel the same way showComment(false) does.
        view_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInputMethod();
                rl_comment_sub.setVisibility(View.GONE);
                view_mask.setVisibility(View.GONE);
            }
        });
        rl_bg_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComment(true);
            }
        });
        // Toggles the list panel; every opening resets to page 1 and refetches, so the list
        // reflects the latest comments.
        icon_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rl_comment_list.getVisibility()==View.VISIBLE)
                    rl_comment_list.setVisibility(View.GONE);
                else {
                    rl_comment_list.setVisibility(View.VISIBLE);
                    pageindex=1;
                    getCommentList();
                }
            }
        });
        // ismove is true when the touch ended a drag, so only a plain tap opens the page. The new
        // WebActivity gets hascomment 0 and hideserver 1, so it shows neither the comment bar nor
        // another support button.
        rl_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!rl_server.ismove) {
                    fragmentmain module = new fragmentmain();
                    module.title = "在线客服";
                    module.linkurl = Config.URL_kf;
                    module.hascomment = 0;
                    Intent intent = new Intent(WebActivity.this, WebActivity.class);
                    intent.putExtra("url", module.linkurl);
                    intent.putExtra("module", module);
                    intent.putExtra("hideserver", 1);
                    startActivity(intent);
                }
            }
        });
        icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComment(false);
            }
        });
        tv_btn_subcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are ordered: no member sends the user to login, empty text shows a toast,
                // and a keyid of 0 or less returns silently.
                if(Config.getmbid() <= 0){
                    Intent intent=new Intent(WebActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return ;
                }
                String contents = et_comment.getText().toString();
                if(contents.length() <= 0){
                    CommonUtils.ShowMsgToast( "请输入评论内容。",WebActivity.this);
                    return ;
                }
                if(mModule.keyid <= 0) return ;
                // 评论
                String timetamp = CommonUtils.getDateTimeStr();
                int parentid = -1;
                int moduleid = mModule.moduleid;
                int keyid = mModule.keyid;
                int mbid = Config.getmbid();
                // Concatenation order is timestamp, "commentsub", mbid, contents, keyid, moduleid,
                // parentid, key, which differs from the URL's parameter order. With timestamp T,
                // mbid 7, text "hi", keyid 12, moduleid 3 and parentid -1 this gives
                // "Tcommentsub7hi123-1" plus the key. The text goes only into the signature and
                // the JSON body, not into the URL.
                String code = timetamp + "commentsub"+mbid+contents+keyid+moduleid+parentid+SIGN_KEY;
                code = MD5ArithmeticUtils.getMd5(code);
                String link = Config.URL_comment +
                        "&timetamp=" + timetamp+
                        "&parentid=" + parentid+
                        "&mbid=" + mbid+
                        "&keyid=" + keyid+
                        "&moduleid=" + moduleid ;
                // Request body: a new comment with id -1, parentid -1 and auditstatus 0,
                // serialized to JSON and passed as params.
                Com_Comments comments = new Com_Comments();
                comments.id = -1;
                comments.keyid = keyid;
                comments.moduleid = moduleid;
                comments.mbid = mbid;
                comments.auditstatus = 0;
                comments.parentid = parentid;
                comments.contents = contents;
                String params = CommonParser.packToStringGson(comments);
                link += "&code=" + code;
                // At most one submission is in flight; onComplate clears the flag and closes the
                // panel.
                if(!isgeting_comment){
                    isgeting_comment = true;
                    presenter.getdata(link,params, ActionType.提交评论.getValue());
                }
            }
        });
        tv_btn_checkok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 1 to whichever activity started this one for a result, then
                // closes.
                setResult(1);
                finish();
            }
        });
        webview.setPictureListener(new MyPictureListener());
        // Every load bypasses the cache, and text zoom is pinned to 100 so system font scaling
        // does not resize the page. JavaScript must stay enabled for the alert-based commands
        // below.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String activityUrl, Bitmap favicon) {
                super.onPageStarted(view, activityUrl, favicon);
                // 获取页面的url
                url = activityUrl;
                if(!isrefresh){
                    urlhis.add(activityUrl);
                }
                Log.d("webactivityLoadUrl", "WebView3:"+ view.getUrl());
                try {
                    if(iv_changemb!=null){
                        iv_changemb.setVisibility(View.GONE);
                    }
                    if (dialog_loing != null) {
                        dialog_loing.show();
                    }
                }catch (Exception ex) {
                    Log.e("WebActivity", "onPageStarted");
                }
            }
            @Override
            public void onPageFinished(WebView view, String arg1) {
                super.onPageFinished(view, arg1);
                isrefresh=false;
                if(jsstr.length() >0){
                }
                try {
                    if(swipeRefreshLayout!=null){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (dialog_loing != null) {
                        dialog_loing.cancel();
                    }
                }catch (Exception ex) {
                    Log.e("WebActivity", "onPageFinished");
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            // 页面通过alert传递指令
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                try {
                    if(message.startsWith("gourl://")){
                        String pamars = message.substring(8,message.length());
                        pamars =  CommonUtils.unescape(pamars);
                        String[] spamars = pamars.split("\\|");
                        if(spamars.length >= 5) {
                            fragmentmain module = new fragmentmain();
                            module.linkurl = spamars[0];
                            module.title = spamars[1];
                            module.keyid = CommonUtils.StringToint(spamars[2]);
                            module.moduleid = CommonUtils.StringToint(spamars[3]);
                            int isClose = CommonUtils.StringToint(spamars[4]);
                            int isHideComment2 = -1;
                            if(spamars.length >= 6) {
                                isHideComment2 = CommonUtils.StringToint(spamars[5]);
                            }
                            Intent intent=new Intent(getApplicationContext(), WebActivity.class);
                            intent.putExtra("url", module.linkurl);
                            intent.putExtra("module", module);
                            intent.putExtra("hidecomment", isHideComment2);
                            startActivity(intent);
                            if(isClose ==0)
                                finish();
                        }
                        result.cancel();
                        return true;
                    }else if(message.startsWith("gotype://")){
                        String pamars = message.substring(9,message.length());
                        pamars =  CommonUtils.unescape(pamars);
                        EventAction action = new EventAction();
                        action.action = EventActionEnum.showcs;
                        action.info = pamars;
                        EventBus.getDefault().post(action);
                        result.cancel();
                        finish();
                        return true;
                    }else if(message.startsWith("userlogin://")){
                        goLogin();
                        result.cancel();
                        return true;
                    }
                    else if(message.startsWith("selectdangan://")){
                        Intent intent=new Intent(WebActivity.this, DangAnActivity_Select.class);
                        startActivity(intent);
                        result.cancel();
                        return true;
                    }else if(message.startsWith("checkuserinfo://")){
                        // checkuserinfo:// 验证个人信息是否完善。
                        if(Config.getmbid() <= 0){
                            goLogin();
                        }else {
                            if(Config.LoginUser.list_dangan == null || Config.LoginUser.list_dangan.size()==0){
                                CommonUtils.ShowMsg("您尚未完善个人信息,是否现在完善?", WebActivity.this, new ICallBack() {
                                    @Override
                                    public void doAction(boolean isok) {
                                        if(isok){
                                            Intent intent=new Intent(WebActivity.this, DangAnActivity_Add.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                        result.cancel();
                        return true;
                    }else if(message.startsWith("settitle://")){
                        String title = message.substring(11,message.length());
                        title = CommonUtils.unescape(title);
                        if(title.length() > 0)
                            setTitle(title);
                        result.cancel();
                        return true;
                    }else if(message.startsWith("showmbchange://")){
                        iv_changemb.setVisibility(View.VISIBLE);
                        result.cancel();
                        return true;
                    }else if(message.startsWith("webapi://")){
                        String temp = message.substring(9,message.length());
                        temp = CommonUtils.unescape(temp);
                        String[] ps = temp.split("_");
                        if(ps.length >=3) {
                            String type = ps[0].trim();
                            String paytype = ps[1].trim();
                            String ordercode = ps[2].trim();
                            if(type.equals("orderpay") ){
                                if(ordercode.length() > 0) {
                                    Intent intent = new Intent(getApplicationContext(), OrderCheckActivity.class);
                                    if (paytype.equals("wx")) {
                                        intent.putExtra("paytype", 0);
                                    } else {
                                        intent.putExtra("paytype", 1);
                                    }
                                    intent.putExtra("ordercode", ordercode);
                                    startActivity(intent);
                                }
                            }
                        }
                        result.cancel();
                        return true;
                    }else if(message.startsWith("selectcoupon://")){
                        String temp = message.substring(15,message.length());
                        temp = CommonUtils.unescape(temp);
                        String[] ps = temp.split("_");
                        if(ps.length >= 1) {
                            String type = ps[0].trim();
                            if (type.equals("ok") && ps.length>1) {
                                String id = ps[1].trim();
                                String moneys = ps[2].trim();
                                Com_Coupon_List coupon_list = new Com_Coupon_List();
                                coupon_list.id = CommonUtils.StringTolong(id);
                                coupon_list.moneys = moneys;
                                coupon_list.createdate = CommonUtils.getdateNowStr();
                                coupon_list.dateuse = CommonUtils.getdateNowStr();
                                EventAction action = new EventAction();
                                action.action = EventActionEnum.select;
                                action.actiondo = EventActionEnum.add;
                                action.moduleid = Enums.ModuleType.优惠券.getValue();
                                action.object = coupon_list;
                                EventBus.getDefault().post(action);
                            }else if(type.equals("notuse")){
                                EventAction action = new EventAction();
                                action.action = EventActionEnum.select;
                                action.actiondo = EventActionEnum.delete;
                                action.moduleid = Enums.ModuleType.优惠券.getValue();
                                EventBus.getDefault().post(action);
                            }
                        }
                        result.cancel();
                        return true;
                    }
                    else if(message.startsWith("webinterface://")){
                        String temp = message.substring(15,message.length());
                        temp = CommonUtils.unescape(temp);
                        String[] ps = temp.split("_");
                        if(ps.length >= 1) {
                            String type = ps[0].trim();
                            if (type.equals("goactivity")) {
                                if (ps.length > 1) {
                                    UtilsBiz.GoActivity(ps[1], WebActivity.this);
                                }
                            } else if(type.equals("close")){
                                Message msg = new Message();
                                msg.what = 0;
                                mHandler.sendMessage(msg);
                            }else if(type.equals("closerefresh") || type.equals("openrefresh") || type.equals("hidetop") ){
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = type;
                                mHandler.sendMessage(msg);
                            }
                        }
                        result.cancel();
                        return true;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                result.cancel();
                return true;
            }
            // For 5.0+ Devices
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Log.d("WebActivity", "onPermissionRequest");
                runOnUiThread(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // 只允许本页面打开时的站点使用设备
                        String host = Uri.parse(url_first).getHost();
                        if (host != null && host.equals(request.getOrigin().getHost())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                });
            }
        });
        // -1 means the caller set no preference, which lets the URL's own hidecomment and
        // hideserver query parameters decide below; noparam defaults to 0.
        int isHideComment = getIntent().getIntExtra("hidecomment", -1);
        int isHideServer = getIntent().getIntExtra("hideserver", -1);
        noparam = getIntent().getIntExtra("noparam", 0);
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        mModule = (fragmentmain) getIntent().getSerializableExtra("module");
        // A passed module's title replaces the title extra, and hascomment 0 hides the comment
        // bar. Without a module an empty fragmentmain is used, so later reads of keyid, moduleid,
        // title and iconurl have an object to read.
        if(mModule != null){
            title = mModule.title;
            if(mModule.hascomment ==0) rl_comment.setVisibility(View.GONE);
        }else {
            mModule = new fragmentmain();
        }
        mModule.noparam=noparam;
        // The query parameter is used only when no intent extra was given; for example a url
        // ending "?hidecomment=1" hides the bar.
        if(isHideComment < 0){
            if(CommonUtils.getParam(url,"hidecomment").length()>0)
                isHideComment = CommonUtils.StringToint(CommonUtils.getParam(url,"hidecomment"));
        }
        if(isHideServer < 0){
            if(CommonUtils.getParam(url,"hideserver").length()>0)
                isHideServer = CommonUtils.StringToint(CommonUtils.getParam(url,"hideserver"));
        }
        setTitle(title);
        showBackIcon(true);
        showBackEvent();

        // Comment requests all need keyid above 0, so the bar is hidden both on request and when
        // there is nothing to comment on.
        if(isHideComment == 1 || mModule.keyid <= 0){
            rl_comment.setVisibility(View.GONE);
        }
        if(isHideServer == 1){
            rl_server.setVisibility(View.GONE);
        }
        // The first archive of a logged-in user feeds Config.setUrl; otherwise archives stays
        // null.
        if(Config.LoginUser != null && Config.LoginUser.list_dangan != null && Config.LoginUser.list_dangan.size()>0){
            archives = Config.LoginUser.list_dangan.get(0);
        }
        // The built URL must start with "http" in any letter case; otherwise a toast is shown and
        // the activity closes before anything is loaded.
        url=Config.setUrl(url,archives,mModule);
        if (url.toLowerCase().startsWith("http") ) {
        }else {
            CommonUtils.showToast(this,"地址有误,有需要请联系客服人员。");
            finish();
            return;
        }
        Log.d("加载页面", url);
        // Fixed here for the life of the activity; later reloads change url but not url_first.
        url_first=url;
        webview.loadUrl(url);
        // Records the view; addUserOper sends it without login but skips it when keyid is 0 or
        // less. Its reply also sets the like and favourite icons.
        addUserOper(Enums.UserOperType.click);
        // One IWXAPI is kept on the application; only the first WebActivity without one creates,
        // registers and stores it.
        mIWXApi = CultureApplication.getApp().getIWXApi();
        if(mIWXApi==null){
            mIWXApi= WXAPIFactory.createWXAPI(this, WX_APP_ID,false);
            mIWXApi.registerApp(WX_APP_ID);
            CultureApplication.getApp().setIWXApi(mIWXApi);
        }
    }
    /**
     * A null share_media means a custom board button, which only shows a toast. Otherwise the
     * shared link is url_first, not the page currently shown. The thumbnail is the module's
     * iconurl when set or the launcher icon, and the title is the module's or the app name when
     * empty.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                    Toast.makeText(WebActivity.this, "add button success", Toast.LENGTH_LONG).show();
                }
            } else {
                UMImage thumb =new UMImage(WebActivity.this, R.mipmap.ic_launcher);
                if(mModule.iconurl.length()>0){
                    String iconurl = mModule.iconurl;
                    thumb =new UMImage(WebActivity.this, iconurl);
                }
                String title = mModule.title;
                if(title.length()==0){
                    title =CommonUtils.getAppName( WebActivity.this);
                }
                String url = url_first;
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription("分享我的好运,来看看吧。");//描述
                new ShareAction(WebActivity.this).setPlatform(share_media).setCallback(shareListener)
                        .withMedia(web)
                        .share();
            }
        }
    };
    /**
     * 分享结果回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(WebActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(WebActivity.this,"失败"+throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(WebActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Routes all three back controls from activity_base to goBack, so they step through urlhis
     * instead of closing at once.
     */
    protected void showBackEvent(){
        this.topbar_backtxt.setOnClickListener(new gotobackClickself(this));
        this.tobar_backicon.setOnClickListener(new gotobackClickself(this));
        this.llBack.setOnClickListener(new gotobackClickself(this));
    }
    @Override
    public void initView () {
    }
    @Override
    public void initData () {
    }
    @Override
    public void setToolbar(Toolbar toolbar){
    }

    /**
     * 获取评论列表
     */
    private void getCommentList(){
        try {
            if(mModule.keyid <=0) return;
            String timetamp = CommonUtils.getDateTimeStr();
            int parentid = -1;
            int moduleid = mModule.moduleid;
            int keyid = mModule.keyid;
            int mbid = Config.getmbid();
            // Order is timestamp, "getcommentlist", mbid, keyid, parentid, moduleid, pageindex,
            // pagesize, key. With mbid 7, keyid 12, parentid -1, moduleid 3, page 1 and size 15
            // this gives "Tgetcommentlist712-13115" plus the key.
            String code = timetamp + "getcommentlist"+mbid+keyid+parentid+moduleid+pageindex+pagesize+SIGN_KEY;
            code = MD5ArithmeticUtils.getMd5(code);
            String link = Config.URL_comment_list +
                    "&timetamp=" + timetamp+
                    "&parentid=" + parentid+
                    "&mbid=" + mbid+
                    "&keyid=" + keyid+
                    "&moduleid=" + moduleid +
                    "&pageindex="+pageindex+
                    "&pagesize="+pagesize ;
            link += "&code=" + code;
            // A list request already in flight causes this one to be dropped; onComplate clears
            // the flag and ends the pull spinner.
            if(!isgeting_comment_list){
                isgeting_comment_list = true;
                presenter.getdata(link,"", ActionType.获取评论.getValue());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 浏览、点赞、收藏请求
     */
    private void addUserOper(Enums.UserOperType type){
        try {
            if(mModule.keyid <=0) return;
            // Views are recorded anonymously; a like or favourite without a member goes to login
            // and sends nothing.
            if (type != Enums.UserOperType.click && Config.getmbid() <= 0){
                goLogin();
                return;
            }
            String timetamp = CommonUtils.getDateTimeStr();
            int mbid = Config.getmbid();
            int keyid = mModule.keyid;
            int moduleid = mModule.moduleid;
            int actype=type.getValue();
            // Order is timestamp, "useroper", mbid, actype, keyid, moduleid, key. With mbid 7,
            // keyid 12 and moduleid 3 it is T + "useroper" + "7" + actype + "12" + "3" + key.
            String code = timetamp + "useroper"+mbid+actype+keyid+moduleid+SIGN_KEY;
            code = MD5ArithmeticUtils.getMd5(code);
            String link = Config.URL_useroper +
                    "&timetamp=" + timetamp+
                    "&actype=" + actype+
                    "&mbid=" + mbid+
                    "&keyid=" + keyid+
                    "&moduleid=" + moduleid ;
            link += "&code=" + code;
            // All three kinds share one flag, so a like tapped while the view request is pending
            // is dropped.
            if(!isgeting) {
                isgeting = true;
                presenter.getdata(link,"", type.getValue());
            }
        }catch (Exception ex) {
            Log.e("LoadData", ex.toString());
        }
    }
    /**
     * 显示输入
     * @param isShow
     */
    private void showComment(boolean isShow) {
        if(isShow){
            view_mask.setVisibility(View.VISIBLE);
            rl_comment_sub.setVisibility(View.VISIBLE);
            et_comment.setFocusable(true);
            et_comment.setFocusableInTouchMode(true);
            et_comment.requestFocus();
           InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_comment, 0);
        }else {
            closeInputMethod();
            rl_comment_sub.setVisibility(View.GONE);
            view_mask.setVisibility(View.GONE);
        }
    }
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without arguments reports whether any view is the input method's target; the
        // keyboard is then hidden using the comment field's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(et_comment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    protected void onEventMain(EventAction action) {
        try {
            if((action.action == EventActionEnum.select || action.action == EventActionEnum.edit )&&
                    action.moduleid == Enums.ModuleType.档案管理.getValue()){
                if (action.object != null) {
                    Com_Member_Archives am = (Com_Member_Archives)action.object;
                    if(am == null) return;
                    archives = am;
                    url=Config.setUrl(url,archives,mModule);
                    webview.loadUrl(url);
                }
            }else if(action.action == EventActionEnum.UserLogin){
                if(Config.LoginUser != null && Config.LoginUser.list_dangan != null && Config.LoginUser.list_dangan.size()>0){
                    archives = Config.LoginUser.list_dangan.get(0);
                }
                url=Config.setUrl(url,archives,mModule);
                webview.loadUrl(url);
                addUserOper(Enums.UserOperType.click);
            }else if(action.action == EventActionEnum.UserLogOut){
                archives = new Com_Member_Archives();
                url=Config.setUrl(url,archives,mModule);
                webview.loadUrl(url);
            }else if(action.action == EventActionEnum.Order_PayResult){
                if(action.isok==1){
                    finish();
                }
            }else if(action.action == EventActionEnum.select && action.moduleid == Enums.ModuleType.优惠券.getValue()){
                finish();
            }else if(action.action == EventActionEnum.showcs ){
                finish();
            }
        }catch (Exception ex){
            Log.e("onEventMainThread",ex.toString());
        }
    }
    /**
     * Routes replies by actionid. ActionType's 99 and 98 share this space with UserOperType
     * values, so the two sets must not overlap. A null result or null data only shows a toast.
     */
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            if (result == null || result.data == null) {
                Toast.makeText(WebActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                if(result.actionid == Enums.UserOperType.click.getValue() ||
                        result.actionid == Enums.UserOperType.dz.getValue() ||
                        result.actionid == Enums.UserOperType.fav.getValue() ){
                    // Only code 0 updates the icons; each icon's tag and image follow isdz and
                    // isfav, 1 meaning active.
                    if(result.code == 0) {
                        Com_App_UserOper useroper = CommonParser.parseFromStringGson(Com_App_UserOper.class, result.data);
                        if(useroper != null){
                            if(useroper.isdz == 1) {
                                icon_dz.setTag(1);
                                icon_dz.setImageResource(R.mipmap.icon_dz_active);
                            }else {
                                icon_dz.setTag(0);
                                icon_dz.setImageResource(R.mipmap.icon_dz_normal);
                            }
                            if(useroper.isfav == 1) {
                                icon_fav.setTag(1);
                                icon_fav.setImageResource(R.mipmap.icon_fav_active);
                            }else{
                                icon_fav.setTag(0);
                                icon_fav.setImageResource(R.mipmap.icon_fav_normal);
                            }
                        }
                    }
                }
                else if(result.actionid == ActionType.提交评论.getValue()) {
                    if(result.code == 0) {
                        Com_Comments coms = CommonParser.parseFromStringGson(Com_Comments.class, result.data);
                        CommonUtils.ShowMsgToast( "评论成功",WebActivity.this);
                    }else {
                        CommonUtils.ShowMsgToast( "提交失败",WebActivity.this);
                    }
                }
                else if(result.actionid == ActionType.获取评论.getValue()) {
                    // Page 1 replaces the adapter's rows and later pages append; result.total is
                    // only logged.
                    if (result.code == 0) {
                        List<Com_Comments> list = CommonParser.parseListFromString(Com_Comments.class, result.data);
                        adapter.setData(list,pageindex==1 ? true :false);
                        Log.d("comments countall", ""+ result.total);
                    }
                }
            }catch (Exception ex){
                Log.e("getdata",ex.toString());
            }
        }
        @Override
        public void onSubFailed(DoResult result) {
            // Failures show the server's msg; the busy flag is cleared separately in onComplate.
            Toast.makeText(WebActivity.this, "操作失败"+result.msg, Toast.LENGTH_LONG).show();
        }
        @Override
        public void onComplate(DoResult result) {
            // Clears the busy flag of the finished request kind. A submission also closes the
            // input panel whatever its outcome, and a list request ends the pull spinner.
            if(result.actionid == ActionType.提交评论.getValue()){
                isgeting_comment = false;
                showComment(false);
            }else if(result.actionid == ActionType.获取评论.getValue()) {
                isgeting_comment_list = false;
                refreshlayout.onRefreshComplete();
            }else {
                isgeting = false;
            }
        }
    };
    /**
     * Listener for the back controls that calls the enclosing activity's goBack.
     */
    class gotobackClickself implements View.OnClickListener {
        private activity_base  myact;
        public gotobackClickself(activity_base act){
            myact = act;
        }
        @Override
        public void onClick(View v) {
            goBack();
        }
    }
    /**
     * Goes to the second-last entry of urlhis, or finishes when there are fewer than two entries.
     * Both the current and target entries are removed because onPageStarted re-adds the target
     * when it loads. For example [A,B,C] loads B and leaves [A], and the page start makes it
     * [A,B].
     */
    private void goBack(){
        String lastUrl = "";
        if(urlhis.size() -2 >=0) {
            lastUrl = urlhis.get(urlhis.size() - 2);
        }
        if(lastUrl.length() ==0){
            finish();
        }else{
            webview.loadUrl(lastUrl);
            if(urlhis.size() >= 2) {
                urlhis.remove(urlhis.size() - 1);
                urlhis.remove(urlhis.size() - 1);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void ClickRightBtn() {

    }

    /**
     * On each new picture of the page, runs any pending jsstr once as a javascript: URL and clears
     * it, so it is not run again on later redraws.
     */
    class MyPictureListener implements WebView.PictureListener {
        @Override
        public void onNewPicture(WebView view, Picture picture) {
            if(jsstr.length() >0){
                Log.d("加载js", jsstr);
                webview.loadUrl("javascript:" + jsstr);
                jsstr = "";
            }
        }
    }
    /**
     * 评论类型
     */
    private enum ActionType {
        提交评论(99),
        获取评论(98);

        private int value = 99;
        private ActionType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    /**
     * 评论adapter
     */
    public  class adapter_comment extends BaseAdapter {
        protected List<Com_Comments> mDatas;
        protected List<itemview_comment> mViews = new ArrayList<>();
        protected Context mContext;
        public adapter_comment(Context context) {
            this.mContext = context;
        }
        @Override
        public int getCount() {
            // mDatas stays null until the first non-null setData, so an unloaded list counts as
            // empty.
            return mDatas == null ? 0 : mDatas.size();
        }
        @Override
        public Object getItem(int position) {
            // Positions outside 0..count-1 return null instead of throwing.
            return (position < 0 || position >= getCount()) ? null : mDatas.get(position);
        }
        @Override
        public long getItemId (int position) {
            // Every row reports id 0.
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Com_Comments coms = mDatas.get(position);
            itemview_comment convertViewT = (itemview_comment) convertView;
            if (convertViewT == null) {
                convertViewT = new itemview_comment(mContext);
                if (mViews == null) {
                    mViews = new ArrayList<itemview_comment>();
                }
                mViews.add(convertViewT);
            }
            convertViewT.setData(coms);
            return convertViewT;
        }
        /**
         * A null list leaves the rows as they are. With isclear the old rows are dropped first,
         * otherwise the new rows are appended, and the list view is then told to redraw.
         */
        public void setData(List<Com_Comments> list, boolean isclear) {
            if (list == null) return;
            if (mDatas == null) {
                mDatas = new ArrayList<Com_Comments>();
            }
            if(isclear)
                mDatas.clear();
            mDatas.addAll(list);
            this.notifyDataSetChanged();
        }
        /**
         * Drops the context and data, and calls onDestroy on every row view it created before
         * forgetting them.
         */
        public void onDestroy() {
            mContext = null;
            if (mDatas != null) {
                mDatas.clear();
            }
            mDatas = null;
            if (mViews != null) {
                for (itemview_comment item : mViews) {
                    item.onDestroy();
                }
                mViews.clear();
            }
            mViews = null;
        }
    }
}
