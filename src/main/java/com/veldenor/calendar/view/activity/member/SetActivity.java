/*
 * Settings screen: onCreate inflates the layout, looks up the rows, sets the title and back icon,
 * and wires each row's click handler. Logging out clears the in-memory and stored user info,
 * broadcasts a logout event over EventBus and closes the screen. The about, privacy and terms rows
 * each open WebActivity with a URL from Config and a title. The version label is filled once at
 * creation.
 */
package com.veldenor.calendar.view.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.activity_base;

import org.greenrobot.eventbus.EventBus;

//设置
public class SetActivity extends activity_base {

    RelativeLayout rl_loginout;
    RelativeLayout rl_aboutus;
    RelativeLayout rl_yingshi,rl_version,rl_fuwu;
    TextView tv_bbh;

    /**
     * The four hooks from activity_base are left empty here; all setup happens in onCreate.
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
        // setContentView must run before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_set);

        rl_loginout=findViewById(R.id.rl_loginout);
        rl_aboutus=findViewById(R.id.rl_aboutus);
        rl_yingshi=findViewById(R.id.rl_yingshi);
        tv_bbh=findViewById(R.id.tv_bbh);
        rl_version=findViewById(R.id.rl_version);
        rl_fuwu=findViewById(R.id.rl_fuwu);

        showBackIcon(true);
        setTitle("设置");

        rl_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //退出登录
        rl_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the live Config.LoginUser and the memberinfo inside the stored app config
                // are replaced with empty UserInfo objects, and setAppconfig writes the change
                // back, so the logout lasts beyond this screen.
                Config.LoginUser=new UserInfo();
                appconfig ap = Config.getAppconfig();
                ap.memberinfo = new UserInfo();
                Config.setAppconfig(ap);

                EventAction eventActione = new EventAction();
                eventActione.action = EventActionEnum.UserLogOut;
                // Subscribers to EventActionEnum.UserLogOut are notified before this screen
                // finishes.
                EventBus.getDefault().post(eventActione);

                finish();
            }
        });

        rl_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开WEB页
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                // WebActivity gets the page through the "url" and "title" extras; the privacy and
                // terms rows below use the same pattern with their own Config URL and title.
                intent.putExtra("url", Config.URL_gywm);
                intent.putExtra("title","关于我们");
                startActivity(intent);
            }
        });

        rl_yingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开WEB页
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("url", Config.URL_ystk);
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
        });

        rl_fuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开WEB页
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("url", Config.URL_fwtk);
                intent.putExtra("title","服务条款");
                startActivity(intent);
            }
        });

        String versionName = CommonUtils.getLocalVersionName(this);
        // Concatenating with an empty string turns a null version name into the text "null" rather
        // than throwing.
        tv_bbh.setText("" + versionName);
    }





}
