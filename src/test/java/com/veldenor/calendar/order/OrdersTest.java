/*
 * Checks the member's order list and order detail screens from login to the pages they open. A
 * seeded member logs in and the list screen is opened. The test waits for both orders, then reads
 * each row's status, product, price and code. A tap on the paid row is followed through the Intent
 * it starts to the detail screen, whose amounts and buttons are checked, and from there to the
 * signed result page and the service page. A second test opens an unpaid order's details and
 * follows its pay button to the checkout screen.
 */
package com.veldenor.calendar.order;

import android.content.Intent;
import android.view.View;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.view.activity.Member_OrderActivity;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.member.OrderCheckActivity;
import com.veldenor.calendar.view.activity.member.OrderDetActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The member's orders, and the details of one with its result and service pages. */
public class OrdersTest extends OrderTestBase {

    @Test
    public void listsOrdersAndAPaidOneShowsItsDetailsAndResult() throws Exception {
        loginSeedMember();
        Member_OrderActivity list = open(Member_OrderActivity.class, new Intent());
        // The orders arrive after the screen opens, so rows are read only once exactly two are
        // counted.
        waitUntil("orders", () -> count(list) == 2);
        // Row 0 is the unpaid order and row 1 the paid one; every row index below depends on this
        // order.
        assertEquals("未支付", text(row(list, 0), R.id.tv_paystatus)); // newest first
        assertEquals("姓名详批", text(row(list, 0), R.id.tv_proname));
        assertEquals("已支付", text(row(list, 1), R.id.tv_paystatus));
        assertEquals("¥29.90", text(row(list, 1), R.id.tv_price));
        assertEquals("订单编号：" + PAID, text(row(list, 1), R.id.tv_code));

        row(list, 1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the Intent the list tap started, so it gets the same
        // extras a real tap passes.
        OrderDetActivity det = details(next, PAID);
        assertEquals("八字精批", text(det, R.id.tv_proname));
        assertEquals("已支付", text(det, R.id.tv_orderstatus));
        assertEquals("¥29.90", text(det, R.id.tv_ordermoneys));
        assertEquals("¥5.00", text(det, R.id.tv_ordermoneys_coins));
        assertEquals("¥5.00", text(det, R.id.tv_ordermoneys_coupon));
        // Worked numbers: 29.90 less 5.00 in coins and 5.00 by coupon leaves 19.90 to pay.
        assertEquals("¥19.90", text(det, R.id.tv_ordermoneys_pay));
        // A paid order has no pay button.
        assertEquals(View.GONE, det.findViewById(R.id.tv_btn_pay).getVisibility());

        det.findViewById(R.id.tv_btn_showresult).performClick();
        next = shadowOf(det).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The code parameter is the MD5 of member id, order code and sign key joined in that
        // order; changing the order or the key changes the expected URL.
        assertEquals("http://app.appsite.example/app/118/result.html?ordercode=" + PAID + "&mbid=1001&code="
                + MD5ArithmeticUtils.getMd5("1001" + PAID + "YOUR_RESULT_SIGN_KEY"), next.getStringExtra("url"));
        assertEquals("八字精批", next.getStringExtra("title"));
        assertEquals(1, next.getIntExtra("noparam", 0));

        det.findViewById(R.id.tv_btn_showapp).performClick(); // the service the order bought
        next = shadowOf(det).getNextStartedActivity();
        assertEquals("http://app.appsite.example/app/118/index.html", next.getStringExtra("url"));
        // The module extra is matched by keyid 118, the same id as in the service page path.
        assertEquals(118, ((fragmentmain) next.getSerializableExtra("module")).keyid);
    }

    @Test
    public void unpaidDetailsShowNoneAndOfferToPay() throws Exception {
        loginSeedMember();
        // Here the Intent carries only the ordercode extra rather than coming from a list tap.
        OrderDetActivity det = details(new Intent().putExtra("ordercode", UNPAID), UNPAID);
        // With no coins or coupon used, both lines read 无 and the full 39.00 is due.
        assertEquals("无", text(det, R.id.tv_ordermoneys_coins));
        assertEquals("无", text(det, R.id.tv_ordermoneys_coupon));
        assertEquals("¥39.00", text(det, R.id.tv_ordermoneys_pay));
        // The result button stays hidden until the order is paid.
        assertEquals(View.GONE, det.findViewById(R.id.tv_btn_showresult).getVisibility());
        det.findViewById(R.id.tv_btn_pay).performClick();
        Intent next = shadowOf(det).getNextStartedActivity();
        assertEquals(OrderCheckActivity.class.getName(), next.getComponent().getClassName());
        // Checkout receives the same order code the detail screen was opened with.
        assertEquals(UNPAID, next.getStringExtra("ordercode"));
    }
}
