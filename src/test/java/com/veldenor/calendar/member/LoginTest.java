/*
 * Exercises LoginActivity from the button press to the saved member. submit builds a fresh
 * activity, types account and password, clicks login and runs the main looper once. The successful
 * case registers a Catcher on the default EventBus to see the UserLogin event, then checks
 * Config.LoginUser, the saved app config and the toast. The failing cases check that the screen
 * stays open, that no member was set or saved, and that the button shows its idle label again.
 */
package com.veldenor.calendar.member;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.view.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with account and password. */
public class LoginTest extends AppTestBase {

    /** Receives what the app posts on the EventBus. */
    public static class Catcher {
        /**
         * Filled on the main thread only, since the subscription uses ThreadMode.MAIN.
         */
        final List<EventAction> got = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventAction e) {
            got.add(e);
        }
    }

    @Test
    public void logsTheMemberIn() {
        Catcher catcher = new Catcher();
        // Registered before submitting so the event posted after the server's reply is not missed,
        // and unregistered before the assertions so later posts do not reach it.
        EventBus.getDefault().register(catcher);
        LoginActivity login = submit("13800000000", "123456");
        // The activity finishing marks the end of a successful login.
        waitUntil("login", login::isFinishing);
        EventBus.getDefault().unregister(catcher);

        assertEquals(1001, Config.LoginUser.id);
        assertEquals("张三", Config.LoginUser.nickname);
        assertEquals("saved for the next start", 1001, Config.getAppconfig().memberinfo.id);
        assertEquals(1, catcher.got.size());
        assertEquals(EventActionEnum.UserLogin, catcher.got.get(0).action);
        assertEquals(1001, ((UserInfo) catcher.got.get(0).object).id);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        LoginActivity login = submit("13800000000", "000000");
        // A refusal leaves the screen open, so the test waits for the server's refusal toast
        // instead.
        waitUntil("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(Config.getmbid() <= 0);
        assertTrue(Config.getAppconfig().memberinfo == null || Config.getAppconfig().memberinfo.id <= 0);
        assertEquals("the button can be pressed again", "登录", ((TextView) login.findViewById(R.id.tv_btn_login)).getText().toString());
    }

    @Test
    public void emptyFieldsAreAnswered() {
        // A single space is rejected like an empty account; the toast is already there once
        // submit's idle returns.
        submit(" ", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        LoginActivity login = submit("13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_btn_login)).getText().toString());
        // Lets time pass so that any request sent anyway could come back before checking that
        // nothing was logged in.
        settle(200);
        assertFalse(login.isFinishing());
        assertTrue(Config.getmbid() <= 0);
    }

    /**
     * Each call builds a new activity, so two calls in one test act on two screens.
     */
    private static LoginActivity submit(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_btn_login).performClick();
        // Runs queued main-thread work so local validation toasts show before returning; server
        // replies may still be pending.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }
}
