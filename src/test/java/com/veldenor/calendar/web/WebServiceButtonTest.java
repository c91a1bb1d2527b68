/*
 * Checks that the floating service button opens the customer-service page on a tap but not after a
 * drag, and how that page is opened. touch builds a down, an optional move and an up event by hand
 * and dispatches them to the button. After the tap, the started intent is opened as a second
 * WebActivity so that its own button and url can be checked.
 */
package com.veldenor.calendar.web;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.activity.WebActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating customer-service button. */
public class WebServiceButtonTest extends WebTestBase {

    /** A finger goes down on the button, moves by (dx, dy) and lifts. */
    private static void touch(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Every gesture starts at (20, 20) inside the button. The move and the up come 50 and 100
        // ms later, at the start point shifted by (dx, dy).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A zero offset sends no move at all, so the gesture is a plain down and up.
        if (dx != 0 || dy != 0)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20 + dx, 20 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20 + dx, 20 + dy, 0));
    }

    @Test
    public void tappingNotDraggingOpensTheServicePage() {
        WebActivity a = open(newsIntent(1001));
        View button = a.findViewById(R.id.rl_server);
        assertEquals(View.VISIBLE, button.getVisibility());

        // A drag of 150 px left and 200 px up must start nothing.
        touch(button, -150, -200);
        assertNull(shadowOf(a).getNextStartedActivity());

        touch(button, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Config.URL_kf, next.getStringExtra("url"));
        // hideserver 1 tells the service page to hide its own service button. The default of -1
        // makes a missing extra fail.
        assertEquals(1, next.getIntExtra("hideserver", -1));
        assertEquals("在线客服", ((fragmentmain) next.getSerializableExtra("module")).title);

        WebActivity service = open(next);
        // On the service page both the service button and the comment block are gone, and the url
        // still gets the member query.
        assertEquals(View.GONE, service.findViewById(R.id.rl_server).getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.rl_comment).getVisibility());
        assertTrue(loaded(service), loaded(service).startsWith(Config.URL_kf + "?mbid="));
    }
}
