/*
 * Base for the order tests: open builds each activity through a controller it keeps, and
 * closeScreens destroys all of them after every test. details opens the order details screen and
 * waits until it shows the given order code.
 */
package com.veldenor.calendar.order;

import android.app.Activity;
import android.content.Intent;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.member.OrderDetActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the order screens as their callers do; screens opened are destroyed after each test (they leave EventBus). */
abstract class OrderTestBase extends AppTestBase {
    /**
     * Codes of the seeded paid and unpaid orders.
     */
    static final String PAID = "CS202401150001", UNPAID = "CS202402200002";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened)
            c.destroy();
    }

    OrderDetActivity details(Intent intent, String code) {
        OrderDetActivity det = open(OrderDetActivity.class, intent);
        waitUntil("order " + code, () -> text(det, R.id.tv_ordercode).equals(code));
        return det;
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the whole startup to resume before the controller is recorded for teardown.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

}
