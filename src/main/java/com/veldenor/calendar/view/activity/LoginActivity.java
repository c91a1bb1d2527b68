/*
 * Login screen: doLogin checks the two fields, marks a request as in flight and hands account and
 * password to LoginPresenter. Both branches of the presenter's callback end the request through
 * loginDone before doing anything else. The isloging flag and the button text change together, set
 * in doLogin and reset in loginDone, so taps while waiting do nothing. The presenter is built in
 * initData and released in onDestroy.
 */
package com.veldenor.calendar.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.presenter.ILoginPresenter;
import com.veldenor.calendar.presenter.impl.LoginPresenter;
import com.veldenor.calendar.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员登录:账号+密码。成功后保存登录用户(Config.LoginUser 与 appconfig.memberinfo),发出 UserLogin 事件并关闭。
 */
public class LoginActivity extends activity_base {

    EditText et_account, et_password;
    TextView tv_btn_login;

    LoginPresenter presenter;
    boolean isloging = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showBackIcon(true);
        setTitle("登录");
        initView();
    }

    @Override
    public void initData() {
        // LoginCallback is a field initializer, so it already exists by the time this runs.
        // doLogin and onDestroy both need this presenter to have been created.
        presenter = new LoginPresenter(LoginCallback);
    }

    @Override
    public void initView() {
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        tv_btn_login = findViewById(R.id.tv_btn_login);
        tv_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    private void doLogin() {
        // Drops taps while a request is pending, so only one submit is outstanding.
        if (isloging)
            return;
        // The account is trimmed but the password is sent as typed, so spaces around it count and
        // a password of only spaces passes the empty check.
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString();
        if (account.length() == 0) {
            CommonUtils.showToast(this, "请输入账号");
            return;
        }
        if (password.length() == 0) {
            CommonUtils.showToast(this, "请输入密码");
            return;
        }
        isloging = true;
        tv_btn_login.setText("登录中...");
        presenter.submit(account, password);
    }

    private ILoginPresenter.Callback LoginCallback = new ILoginPresenter.Callback() {
        @Override
        public void onSubSuccess(UserInfo o) {
            // Restores the button first, as the failure branch does, so the in-flight state is
            // cleared whatever the outcome.
            loginDone();
            Config.LoginUser = o;
            // The whole app config is read, changed and written back; only memberinfo differs from
            // what was read.
            appconfig ap = Config.getAppconfig();
            ap.memberinfo = o;
            Config.setAppconfig(ap);

            EventAction action = new EventAction();
            action.action = EventActionEnum.UserLogin;
            action.object = o;
            // Subscribers on EventBus learn about the new user from this event, with the UserInfo
            // carried in object.
            EventBus.getDefault().post(action);

            CommonUtils.showToast(LoginActivity.this, "登录成功");
            finish();
        }

        @Override
        public void onSubFailed(DoResult result) {
            loginDone();
            // A null result, a null message or an empty message all fall back to the default text.
            String msg = result == null || result.msg == null || result.msg.length() == 0 ? "登录失败" : result.msg;
            CommonUtils.showToast(LoginActivity.this, msg);
        }
    };

    private void loginDone() {
        isloging = false;
        tv_btn_login.setText(R.string.scra_login_btn);
    }

    @Override
    protected void onDestroy() {
        // The presenter must exist here, which depends on initData having run.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void ClickRightBtn() {
        // 登录页没有右侧按钮
    }
}
