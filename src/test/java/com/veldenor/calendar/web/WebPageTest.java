/*
 * Drives WebActivity through its url building, back history, permission requests and the commands
 * a page sends through JavaScript alert. Most tests open a page and feed it input through the
 * WebView's chrome or view client, a view tap or an EventBus post. They then check the url last
 * loaded, the next activity started, a dialog, a toast or whether the screen is finishing. Events
 * collects what the screen posts on EventBus, and post sends EventActions to the open screens.
 */
package com.veldenor.calendar.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.controller.operator.DataGetter;
import com.veldenor.calendar.module.bean.Com_Coupon_List;
import com.veldenor.calendar.module.bean.Com_Member_Archives;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.view.activity.LoginActivity;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.member.DangAnActivity_Add;
import com.veldenor.calendar.view.activity.member.DangAnActivity_Select;
import com.veldenor.calendar.view.activity.member.OrderCheckActivity;
import com.veldenor.calendar.view.activity.member.TaskActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: its url, its history and the page's alert commands. */
public class WebPageTest extends WebTestBase {
    /** The page calls alert(message); returns whether the screen took it. */
    private static boolean alert(WebActivity a, String message) {
        WebView w = web(a);
        // Calls the chrome client's onJsAlert directly, as if the page at the loaded url had
        // called alert. The JsResult callback does nothing, because only the screen's reaction
        // matters here.
        boolean taken = shadowOf(w).getWebChromeClient().onJsAlert(w, loaded(a), message, new JsResult(r -> { }));
        // Idling the main looper runs the work the screen posted in reply, such as starting an
        // activity or showing a dialog, before the caller asserts.
        shadowOf(a.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void pageUrlCarriesMemberAndArchiveUnlessNoparam() throws Exception {
        UserInfo user = loginSeedMember();
        Com_Member_Archives da = user.list_dangan.get(0);
        Intent news = newsIntent(1001);
        String url = loaded(open(news));
        // After a login the member id and the first archive's id follow the given url directly.
        // For example, archive id 5 would give "<url>?mbid=1001&da_id=5&".
        assertTrue(url, url.startsWith(news.getStringExtra("url") + "?mbid=1001&da_id=" + da.id + "&"));
        // The archive name is percent-encoded as UTF-8 bytes. A name such as 小明 appears as
        // %E5%B0%8F%E6%98%8E.
        assertTrue(url, url.contains("&da_name=" + URLEncoder.encode(da.name, "UTF-8") + "&"));
        assertTrue(url, url.contains("&da_birthday=" + da.birthday + "&da_hour=" + da.birthday_hour));

        // the order result page is opened with noparam 1: its url is loaded as given
        String result = Config.URL_BASE + "page/kf?ordercode=CS202401150001&mbid=1001&code=abc";
        // The seed member is still logged in here. noparam 1 still keeps mbid and archive fields
        // off the url, so the existing query string is loaded unchanged.
        Intent order = intent(result).putExtra("title", "查看订单结果").putExtra("noparam", 1);
        assertEquals(result, loaded(open(order)));
    }

    @Test
    public void urlWithoutHttpIsRefused() {
        // The address has no scheme, so the screen shows a toast and finishes instead of loading
        // it.
        WebActivity a = open(intent("www.appsite.example/info/1001.html"));
        assertEquals("地址有误,有需要请联系客服人员。", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlyTheSiteOfThePageOpenedMayUseCameraAndMicrophone() {
        WebActivity a = open(intent(Config.URL_kf).putExtra("title", "在线客服"));
        List<String> answers = new ArrayList<>();
        // Both origins ask for the camera and the microphone. Only the origin matters to the
        // answer, and the answers list keeps the order of the loop.
        for (String origin : new String[]{Config.URL_BASE, "http://other.example/"})
            shadowOf(web(a)).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
                public void grant(String[] resources) { answers.add("grant " + origin); }
                public void deny() { answers.add("deny " + origin); }
            });
        // Config.URL_BASE is granted and the other host is denied.
        assertEquals("[grant " + Config.URL_BASE + ", deny http://other.example/]", answers.toString());
    }

    @Test
    public void backWalksThePageHistory() {
        WebActivity a = open(intent(Config.URL_gywm).putExtra("title", "关于我们"));
        WebView w = web(a);
        ShadowWebView sw = shadowOf(w);
        String first = sw.getLastLoadedUrl();
        WebViewClient client = sw.getWebViewClient();
        // Two onPageStarted calls stand for the first page and then a link followed from it. Then
        // the load callbacks complete the second page.
        client.onPageStarted(w, first, null);
        client.onPageStarted(w, Config.URL_fwtk, null); // a link on the page
        sw.performSuccessfulPageLoadClientCallbacks();

        a.findViewById(R.id.tobar_backicon).performClick();
        // The toolbar back icon reloads the first page instead of closing the screen.
        assertEquals(first, sw.getLastLoadedUrl());
        shadowOf(a.getMainLooper()).idle();
        assertFalse(a.isFinishing());

        // With only the first page left, the hardware back key closes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void alertCommandsOpenScreens() {
        WebActivity a = open(newsIntent(1001));
        String page = Config.URL_BASE + "page/sysm";
        // gourl fields are split by |: the url, a title in %uXXXX escapes (the assertion expects
        // 签到说明), the keyid 1002, a field not checked here, and a last flag.
        assertTrue(alert(a, "gourl://" + page + "|%u7B7E%u5230%u8BF4%u660E|1002|0|1"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url"));
        // The title and keyid travel to the new screen in a serialized fragmentmain under
        // "module", next to the "url" extra.
        fragmentmain m = (fragmentmain) next.getSerializableExtra("module");
        assertEquals("签到说明", m.title);
        assertEquals(1002, m.keyid);
        assertFalse(a.isFinishing()); // 1 = keep this page

        assertTrue(alert(a, "userlogin://"));
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertTrue(alert(a, "checkuserinfo://"));
        // checkuserinfo with nobody logged in asks for a login before anything else.
        assertEquals(LoginActivity.class.getName(), nextStarted(a)); // nobody logged in
        assertTrue(alert(a, "selectdangan://"));
        assertEquals(DangAnActivity_Select.class.getName(), nextStarted(a));
        assertTrue(alert(a, "webinterface://goactivity_TaskActivity"));
        assertEquals(TaskActivity.class.getName(), nextStarted(a));

        assertTrue(alert(a, "webapi://orderpay_wx_CS202402200002"));
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CS202402200002", next.getStringExtra("ordercode"));
        // The "wx" part of the command selects paytype 0. The default of -1 makes a missing extra
        // fail the assertion.
        assertEquals(0, next.getIntExtra("paytype", -1));
        // The same command with a last flag of 0 opens the page and finishes the current one.
        assertTrue(alert(a, "gourl://" + page + "|x|1|0|0"));
        assertTrue(a.isFinishing()); // 0 = close this page
    }

    @Test
    public void alertCommandsChangeThePage() {
        WebActivity a = open(newsIntent(1001));
        // The escaped text is expected to become the toolbar title 今日宜忌.
        assertTrue(alert(a, "settitle://%u4ECA%u65E5%u5B9C%u5FCC"));
        assertEquals("今日宜忌", ((TextView) a.findViewById(R.id.topbar_title)).getText().toString());
        assertTrue(alert(a, "showmbchange://"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_changemb).getVisibility());
        View swipe = a.findViewById(R.id.swipe_layout);
        // closerefresh and openrefresh switch the pull-to-refresh layout off and on. hidetop
        // removes the title bar from the layout (GONE), not just from view.
        assertTrue(alert(a, "webinterface://closerefresh"));
        assertFalse(swipe.isEnabled());
        assertTrue(alert(a, "webinterface://openrefresh"));
        assertTrue(swipe.isEnabled());
        assertTrue(alert(a, "webinterface://hidetop"));
        assertEquals(View.GONE, a.findViewById(R.id.bolck_titlebar).getVisibility());
        assertFalse(a.isFinishing());
        // Every command before this one left the screen open. Only close finishes it.
        assertTrue(alert(a, "webinterface://close"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkuserinfoAsksAMemberWithoutArchiveToCompleteIt() throws Exception {
        // This member logs in through DataGetter directly, so Config.LoginUser holds a member with
        // no archive.
        Config.LoginUser = DataGetter.userlogin("13900000000", "654321"); // 李四 has no archive
        WebActivity a = open(newsIntent(1001));
        assertTrue(alert(a, "checkuserinfo://"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未完善个人信息,是否现在完善?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog opens the screen that adds an archive.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(DangAnActivity_Add.class.getName(), nextStarted(a));

        loginSeedMember(); // 张三 has one: nothing to ask
        assertTrue(alert(open(newsIntent(1001)), "checkuserinfo://"));
        // The latest dialog is still the first one, so the second page raised no new dialog for a
        // member who has an archive.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Hears the events the page posts. */
    public static class Events {
        /**
         * Events arrive in posting order, so the tests read them by index.
         */
        final List<EventAction> got = new ArrayList<>();

        @Subscribe
        public void on(EventAction e) {
            // A @Subscribe method with no thread mode is called on the posting thread. Events that
            // the alert handling posts are therefore in the list by the time alert returns.
            got.add(e);
        }
    }

    @Test
    public void couponAndTypeCommandsPostEvents() {
        Events events = new Events();
        // The default EventBus is shared by the whole process. The finally block unregisters the
        // collector so that it does not keep receiving events in later tests.
        EventBus.getDefault().register(events);
        try {
            JsonObject coupon = server.store.coupons.get(0);
            WebActivity a = open(newsIntent(1001));
            assertTrue(alert(a, "selectcoupon://ok_" + coupon.get("id").getAsInt() + "_" + coupon.get("moneys").getAsString()));
            EventAction e = events.got.get(0);
            assertEquals(EventActionEnum.select, e.action);
            assertEquals(EventActionEnum.add, e.actiondo);
            assertEquals(Enums.ModuleType.优惠券.getValue(), e.moduleid);
            Com_Coupon_List picked = (Com_Coupon_List) e.object;
            assertEquals(coupon.get("id").getAsLong(), picked.id);
            assertEquals(coupon.get("moneys").getAsString(), picked.moneys);
            assertTrue(a.isFinishing()); // the page closes once a coupon is chosen

            a = open(newsIntent(1001));
            // notuse posts a delete with no coupon object. The caller can read it as the coupon
            // being dropped.
            assertTrue(alert(a, "selectcoupon://notuse"));
            assertEquals(EventActionEnum.delete, events.got.get(1).actiondo);
            assertNull(events.got.get(1).object);

            a = open(newsIntent(1001));
            // gotype posts showcs with the decoded type name in info, then closes the page.
            assertTrue(alert(a, "gotype://%u661F%u5EA7"));
            assertEquals(EventActionEnum.showcs, events.got.get(2).action);
            assertEquals("星座", events.got.get(2).info);
            assertTrue(a.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void archiveAndLoginEventsReloadThePage() throws Exception {
        WebActivity a = open(newsIntent(1001));
        // Nobody is logged in, so the url ends with mbid -1 and has no archive fields.
        assertTrue(loaded(a), loaded(a).endsWith("?mbid=-1"));

        UserInfo user = loginSeedMember();
        // Logging in alone does not change the open page. The UserLogin event makes it reload with
        // the member and the member's first archive.
        post(EventActionEnum.UserLogin, 0, null);
        assertTrue(loaded(a), loaded(a).contains("?mbid=1001&da_id=" + user.list_dangan.get(0).id + "&"));

        Com_Member_Archives other = new Com_Member_Archives();
        other.id = 77;
        other.name = "小明";
        // Selecting an archive in the archive-management module replaces da_id and da_name in the
        // reloaded url. In this example they become 77 and the encoded 小明.
        post(EventActionEnum.select, Enums.ModuleType.档案管理.getValue(), other);
        assertTrue(loaded(a), loaded(a).contains("&da_id=77&"));
        assertTrue(loaded(a), loaded(a).contains("&da_name=" + URLEncoder.encode("小明", "UTF-8") + "&"));

        // The logged-in user is cleared before the logout event is posted. The test then expects
        // the reload to go back to mbid -1.
        Config.LoginUser = new UserInfo();
        post(EventActionEnum.UserLogOut, 0, null);
        assertTrue(loaded(a), loaded(a).endsWith("?mbid=-1"));
    }

    private static void post(EventActionEnum action, int moduleid, Object object) {
        // Only action, moduleid and object are set. Other fields keep their defaults, so
        // subscribers must not rely on them.
        EventAction e = new EventAction();
        e.action = action;
        e.moduleid = moduleid;
        e.object = object;
        // The post is delivered on this thread to every registered subscriber, including each
        // WebActivity opened and not yet destroyed in this test.
        EventBus.getDefault().post(e);
    }
}
