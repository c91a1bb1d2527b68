/*
 * Shows the logged-in member's profile read-only. Every value comes from Config.LoginUser, and
 * nothing is fetched or saved. onCreate stops early when the base class has already finished the
 * activity; otherwise it inflates the layout and calls initView, which binds each field through
 * txt so that blank values read "未设置".
 */
package com.veldenor.calendar.view.activity.member;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.activity_base_member;

/**
 * 个人资料:显示登录会员的信息(只读,服务器没有修改资料的接口)。会员专用,未登录时基类转去登录。
 */
public class UserinfoActivity extends activity_base_member {

    ImageView iv_face;
    TextView tv_nickname, tv_name, tv_tel, tv_sex, tv_area, tv_yqm, tv_createdate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // activity_base_member 在 super.onCreate 之前置 mustlogin = true
        super.onCreate(savedInstanceState);
        // Returning before setContentView keeps initView from reading Config.LoginUser.
        if (isFinishing())
            return;  //未登录,已转去登录页
        setContentView(R.layout.activity_userinfo);
        showBackIcon(true);
        setTitle("个人资料");
        // Called here directly once the layout exists, because initView looks up its views in that
        // layout.
        initView();
    }

    @Override
    public void initData() {
        // 资料取自本地的 Config.LoginUser,见 initView
    }

    @Override
    public void initView() {
        iv_face = findViewById(R.id.iv_face);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_name = findViewById(R.id.tv_name);
        tv_tel = findViewById(R.id.tv_tel);
        tv_sex = findViewById(R.id.tv_sex);
        tv_area = findViewById(R.id.tv_area);
        tv_yqm = findViewById(R.id.tv_yqm);
        tv_createdate = findViewById(R.id.tv_createdate);

        // Relies on login having set Config.LoginUser, which the base class requires before this
        // point.
        UserInfo user = Config.LoginUser;
        ImageLoader.getInstance().displayImage(user.faceurl, iv_face, CommonUtils.getOption(R.mipmap.icon_empty));
        tv_nickname.setText(txt(user.nickname));
        tv_name.setText(txt(user.name));
        tv_tel.setText(txt(user.tel));
        // 性别按微信的取值: 1 男, 2 女, 其他未设置
        tv_sex.setText(user.sex == 1 ? "男" : user.sex == 2 ? "女" : "未设置");
        // Example: province "广东" with a null city gives "广东 ", which txt trims to "广东"; when both
        // are null the single space trims to empty and shows "未设置".
        tv_area.setText(txt((user.prov_name == null ? "" : user.prov_name) + " " + (user.city_name == null ? "" : user.city_name)));
        tv_yqm.setText(txt(user.yqm));
        tv_createdate.setText(txt(user.createdate));
    }

    /**
     * 空值显示"未设置"
     */
    private String txt(String s) {
        // Non-blank values are shown trimmed of surrounding whitespace.
        return s == null || s.trim().length() == 0 ? "未设置" : s.trim();
    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void ClickRightBtn() {
        // 资料页没有右侧按钮
    }
}
