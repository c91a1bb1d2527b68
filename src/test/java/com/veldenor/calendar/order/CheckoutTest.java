/*
 * Walks an unpaid order through OrderCheckActivity, with screens opened through OrderTestBase.open
 * so they are destroyed after each test. The first test reaches checkout from the order list,
 * picks a coupon through the WebActivity alert bridge and presses pay with no WeChat installed;
 * the order must stay unpaid on the server. The second reaches checkout from the order details and
 * feeds WeChat answers to WXPayEntryActivity. The open checkout and details screens then react to
 * each answer.
 */
package com.veldenor.calendar.order;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.Member_OrderActivity;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.member.OrderCheckActivity;
import com.veldenor.calendar.view.activity.member.OrderDetActivity;
import com.veldenor.calendar.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout of an unpaid order: coupon, WeChat pay (not installed here) and WeChat's answer. */
public class CheckoutTest extends OrderTestBase {

    @Test
    public void unpaidOrderTakesACouponAndStaysUnpaidWithoutWeChat() throws Exception {
        loginSeedMember();
        Member_OrderActivity list = open(Member_OrderActivity.class, new Intent());
        // The seeded member has two orders, and the first row is the unpaid one.
        waitUntil("orders", () -> count(list) == 2);
        row(list, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderCheckActivity.class.getName(), next.getComponent().getClassName());
        OrderCheckActivity check = open(OrderCheckActivity.class, next);
        // The loading dialog closing marks that the order has been read.
        waitUntil("order read", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(UNPAID, text(check, R.id.tv_ordercode));
        assertEquals("姓名详批", text(check, R.id.tv_proname));
        assertEquals("¥39.00", text(check, R.id.tv_ordermoneys));
        assertEquals("无", text(check, R.id.tv_ordermoneys_coupon));
        assertEquals("订单未支付", text(check, R.id.tv_paystatus));

        check.findViewById(R.id.rl_coupon).performClick();
        WebActivity page = open(WebActivity.class, shadowOf(check).getNextStartedActivity());
        WebView w = page.findViewById(R.id.webview);
        // The coupon page reports its choice as the text of a JavaScript alert; true means the
        // alert was handled, and the page then finishes.
        assertTrue(shadowOf(w).getWebChromeClient().onJsAlert(w, "", "selectcoupon://ok_1_5.00", new JsResult(r -> { })));
        assertTrue(page.isFinishing());
        assertEquals("¥5.00", text(check, R.id.tv_ordermoneys_coupon));
        // 39.00 - 5.00 coupon = 34.00 left to pay.
        assertEquals("¥34.00", text(check, R.id.tv_ordermoneys_pay));

        check.findViewById(R.id.tv_btn_pay).performClick();
        // Without WeChat the pay button only shows a toast and updates the status; the screen
        // stays open.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("未安装微信,订单未支付", text(check, R.id.tv_paystatus));
        assertFalse(check.isFinishing());
        // The store is locked while checking that the unpaid order's paystatus is still 0.
        synchronized (server.store) {
            for (JsonObject o : server.store.orders)
                if (o.get("paycode").getAsString().equals(UNPAID))
                    assertEquals(0, o.get("paystatus").getAsInt());
        }
    }

    @Test
    public void weChatsAnswerDecidesThePayResult() throws Exception {
        loginSeedMember();
        Member_OrderActivity list = open(Member_OrderActivity.class, new Intent());
        waitUntil("orders", () -> count(list) == 2);
        // Opens details with the ordercode extra and pays from there, so details and checkout are
        // both open when WeChat answers.
        OrderDetActivity det = details(new Intent().putExtra("ordercode", UNPAID), UNPAID);
        det.findViewById(R.id.tv_btn_pay).performClick();
        OrderCheckActivity check = open(OrderCheckActivity.class, shadowOf(det).getNextStartedActivity());
        waitUntil("order read", () -> !ShadowDialog.getLatestDialog().isShowing());

        weChatAnswers(-2); // cancelled by the user
        // A nonzero errCode leaves the order unpaid and both screens open.
        assertEquals("支付失败,订单未支付", text(check, R.id.tv_paystatus));
        assertFalse(check.isFinishing() || det.isFinishing());

        // errCode 0 is success: checkout and details finish and the still-open list shows its
        // first row as paid.
        weChatAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        assertTrue(det.isFinishing());
        assertEquals("已支付", text(row(list, 0), R.id.tv_paystatus));
    }

    /** WeChat hands its answer to the app's entry screen. */
    private void weChatAnswers(int errCode) {
        // A fresh entry screen per answer; it must finish after handing the response on.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent());
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
