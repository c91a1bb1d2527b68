package com.veldenor.calendar.tabs;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.view.activity.MainActivity;
import com.veldenor.calendar.view.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs of the launcher as the user reaches them: consent already given, MainActivity started,
 * its tab tapped. Expected values come from the replacement server's own answers.
 */
abstract class TabsTestBase extends AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void termsAgreed() {
        appconfig config = Config.getAppconfig();
        config.check_tk = 1;
        Config.setAppconfig(config);
    }

    @After
    public void closeLauncher() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** Starts the launcher, taps the tab and answers the page it shows. */
    protected <T extends Fragment> T openTab(int tabId, Class<T> page) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(tabId).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (page.isInstance(f))
                return page.cast(f);
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    /** The view of page i of a FragmentPagerAdapter pager inside host. */
    protected static View pageView(Fragment host, ViewPager pager, int i) {
        Fragment f = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":"
                + ((FragmentPagerAdapter) pager.getAdapter()).getItemId(i));
        assertNotNull("page " + i, f);
        return f.getView();
    }

    /** The titles (tv_title) of the rows the list's adapter makes, as the user reads them. */
    protected static List<String> titles(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        return out;
    }

    /** Taps view; answers the url of the WebActivity it opens. */
    protected String tapOpensWeb(View view) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts (permission requests) are not this tap's
        }
        view.performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    /** A finger put down at (x0, y0), moved in four steps to (x1, y1) and lifted there. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        send(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 4; k++)
            send(view, MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4, 0));
        send(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void send(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
