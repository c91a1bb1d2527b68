/*
 * Builds the member center screen: a header above a column of SettingItemView rows. The header
 * shows the user's nickname, a labeled yqm line and face image, or a login prompt when
 * Config.getmbid() is not positive. onCreate wires the views and rows once through initView, then
 * showUser fills the header from Config.LoginUser. Later login and logout events rerun showUser,
 * so the header follows the shared login state. Member rows are wrapped by memberOnly, which
 * repeats the getmbid() test on each click, so no row has to be rebuilt after a login.
 */
package com.veldenor.calendar.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.member.UserinfoActivity;
import com.veldenor.calendar.view.widget.setting.ISettingItem;
import com.veldenor.calendar.view.widget.setting.SettingItemView;
import com.veldenor.calendar.view.widget.setting.item_active;
import com.veldenor.calendar.view.widget.setting.item_coin;
import com.veldenor.calendar.view.widget.setting.item_comment;
import com.veldenor.calendar.view.widget.setting.item_coupon;
import com.veldenor.calendar.view.widget.setting.item_cs;
import com.veldenor.calendar.view.widget.setting.item_danan;
import com.veldenor.calendar.view.widget.setting.item_dz;
import com.veldenor.calendar.view.widget.setting.item_fav;
import com.veldenor.calendar.view.widget.setting.item_order;
import com.veldenor.calendar.view.widget.setting.item_server;
import com.veldenor.calendar.view.widget.setting.item_set;
import com.veldenor.calendar.view.widget.setting.item_userinfo;

/**
 * 会员中心:头部显示会员昵称和头像(未登录时为登录入口),下面是各功能行(view/widget/setting)。
 * 会员才能用的行在未登录时先去登录。登录/退出事件到来时刷新头部。
 */
public class MemberActivity extends activity_base {

    /**
     * Header and row containers; initView must assign these before showUser or addItem runs, since
     * both dereference them.
     */
    LinearLayout ll_userhead, ll_setting;
    ImageView iv_face;
    TextView tv_name, tv_memo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        showBackIcon(true);
        setTitle("会员中心");
        // initView runs before showUser because showUser writes into the text and image views that
        // initView looks up.
        initView();
        showUser();
    }

    @Override
    public void initData() {
        // 头部信息取自本地的 Config.LoginUser,不需要请求服务器
    }

    @Override
    public void initView() {
        ll_userhead = findViewById(R.id.ll_userhead);
        ll_setting = findViewById(R.id.ll_setting);
        iv_face = findViewById(R.id.iv_face);
        tv_name = findViewById(R.id.tv_name);
        tv_memo = findViewById(R.id.tv_memo);

        ll_userhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login test is read on every tap rather than cached, so a tap after logging
                // in elsewhere goes straight to UserinfoActivity.
                if (Config.getmbid() > 0)
                    startActivity(new Intent(MemberActivity.this, UserinfoActivity.class));
                else
                    goLogin();
            }
        });

        //会员功能(需登录)
        addItem(memberOnly(new item_userinfo()));
        addItem(memberOnly(new item_fav()));
        addItem(memberOnly(new item_dz()));
        addItem(memberOnly(new item_comment()));
        addItem(memberOnly(new item_cs()));
        addItem(memberOnly(new item_order()));
        addItem(memberOnly(new item_coin()));
        addItem(memberOnly(new item_danan()));
        addItem(memberOnly(new item_coupon()));
        //公共功能
        addItem(new item_active());
        // These last three rows are added unwrapped, so their clicks run whatever the login state
        // is.
        addItem(new item_server());
        addItem(new item_set());
    }

    /**
     * Each item gets its own SettingItemView, appended to ll_setting at full width and natural
     * height, so on-screen order equals call order.
     */
    private void addItem(ISettingItem item) {
        SettingItemView view = new SettingItemView(this);
        view.setData(item);
        ll_setting.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 包一层:未登录时点击先打开登录页,登录后才执行该行自己的动作
     */
    private ISettingItem memberOnly(final ISettingItem item) {
        // Icon, title and content are forwarded unchanged; only onClick adds behavior.
        return new ISettingItem() {
            @Override
            public int getIcon() {
                return item.getIcon();
            }

            @Override
            public int getTitle() {
                return item.getTitle();
            }

            @Override
            public String getContent(Context context) {
                return item.getContent(context);
            }

            @Override
            public void onClick(Context context) {
                // A zero or negative id counts as logged out: goLogin runs and the wrapped item's
                // onClick is skipped.
                if (Config.getmbid() <= 0)
                    goLogin();
                else
                    item.onClick(context);
            }
        };
    }

    /**
     * 头部:已登录显示昵称(没有昵称用账号)和头像,未登录显示登录入口
     */
    private void showUser() {
        UserInfo user = Config.LoginUser;
        // Both tests are needed: a positive id with a null LoginUser takes the logged-out branch
        // instead of throwing.
        if (Config.getmbid() > 0 && user != null) {
            // A null or empty nickname falls back to name; for example, nickname "" and name "u1"
            // shows "u1".
            String name = user.nickname != null && user.nickname.length() > 0 ? user.nickname : user.name;
            tv_name.setText(name);
            // With no yqm the memo is set to an empty string, so the previous user's line does not
            // remain after a switch.
            tv_memo.setText(user.yqm != null && user.yqm.length() > 0 ? "邀请码:" + user.yqm : "");
            ImageLoader.getInstance().displayImage(user.faceurl, iv_face, CommonUtils.getOption(R.mipmap.icon_empty));
        } else {
            tv_name.setText(R.string.scra_member_login);
            tv_memo.setText(R.string.scra_member_login_memo);
            // Cancelling any pending load first keeps a late download for the previous user from
            // overwriting the placeholder set on the next line.
            ImageLoader.getInstance().cancelDisplayTask(iv_face);
            iv_face.setImageResource(R.mipmap.icon_empty);
        }
    }

    @Override
    protected void onEventMain(EventAction eventAction2) {
        // Only login and logout actions refresh the header; other events reaching this activity
        // are ignored.
        if (eventAction2.action == EventActionEnum.UserLogin || eventAction2.action == EventActionEnum.UserLogOut) {
            showUser();
        }
    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void ClickRightBtn() {
        // 会员中心没有右侧按钮
    }
}
