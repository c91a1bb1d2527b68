/*
 * Application subclass that starts push in attachBaseContext and, on creation, keeps static
 * handles to itself and its application context before running one-time startup. Startup settles
 * the channel id in the saved app config, initializes Config, opens the download database, reloads
 * saved weather settings, restores a valid member as the logged-in user and configures image
 * loading. It also holds a WeChat API handle that other code sets and reads.
 */
package com.veldenor.calendar;

import android.app.Application;
import android.content.Context;

import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.tools.db.DbInstance;
import com.veldenor.calendar.tools.interfaces.InitImageLoaderImp;
import com.veldenor.calendar.view.activity.SettingActivity;
import com.mpaas.mps.adapter.api.MPPush;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class CultureApplication extends Application {
    private static final String TAG = "OnUILifecycleListener";
    private static CultureApplication mAppApplication;
    private IWXAPI mIWXApi;
    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs before onCreate; any exception is only logged, so app startup goes on without
            // push.
            MPPush.setup(this);
        } catch (Exception e) {
            Config.Log("初始化消息推送异常", e.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are null until this point, so getContext and getApp return null if called
        // before onCreate.
        context = getApplicationContext();
        mAppApplication = this;
        init();
    }

    //获取context
    public static Context getContext() {
        return context;
    }

    // 获取Application的实例
    public static CultureApplication getApp() {
        return mAppApplication;
    }

    public IWXAPI getIWXApi() {
        return mIWXApi;
    }

    public void setIWXApi(IWXAPI IWXApi) {
        mIWXApi = IWXApi;
    }

    private void init() {

        appconfig config = Config.getAppconfig();
        // 没有渠道信息时使用包渠道id，如果已经有渠道信息，则不更改
        if (config.channelid.equals("")) {
            // The fallback is saved back, so later launches find a non-empty id and keep it.
            config.channelid = "5";
            Config.setAppconfig(config);
            Config.Log("应用初始化", "更新渠道id" + config.channelid);

        }
        Config.isAppmarket = 1;
        // Holds either the stored id or the fallback, never the empty string.
        Config.channelid = config.channelid;
        Config.init();
        Config.Log("应用初始化", "当前渠道id"+Config.channelid+";包渠道id:5");
        // Opens the database file under this name at schema version 1.
        DbInstance.INSTANCE.init(this, "calendar_download.db", 1);
        // 天气设置(语言、字号、单位)跨重启保留
        SettingActivity.loadSetting(this);

        // 会员信息有效时恢复登录用户

        if (config.memberinfo != null && config.memberinfo.id > 0) {
            // Only members with an id above zero are restored; otherwise LoginUser is left
            // unchanged.
            Config.LoginUser = config.memberinfo;
        }

        // 初始化imageload，封装配置信息(connectTimeout 5 s, readTimeout 100 s)
        new InitImageLoaderImp().initImageLoader(this);

    }
}
