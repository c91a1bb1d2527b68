/*
 * Gives each coins test a logged-in member, a counter of finished requests and a server whose
 * coin, action and member tables are put back afterwards. The @Before method registers the counter
 * and deep-copies the three tables. Tests open screens through open, which records their
 * controllers. The @After method unregisters the counter, destroys those screens and writes the
 * copies back. The helpers wait for loads, run an ad to its end, and read sign-ins and the latest
 * toast.
 */
package com.veldenor.calendar.coins;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.view.activity.ADActivity;
import com.veldenor.calendar.view.activity.member.TaskActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Member 1001 logged in; screens opened are destroyed after each test (they leave EventBus) and the
 * server's coins, actions and members are put back (one server serves the whole class).
 */
abstract class CoinsTestBase extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Deep copies of the tables, held in the order tables() returns, so index k always restores
     * tables().get(k).
     */
    private final List<List<JsonObject>> saved = new ArrayList<>();
    /** Requests the screens have finished: each posts CannelLoading when its answer is handled. */
    final Answers answers = new Answers();

    public static class Answers {
        int n;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventAction e) {
            if (e.action == EventActionEnum.CannelLoading)
                n++;
        }
    }

    @Before
    public void login() throws Exception {
        loginSeedMember();
        // Registered before any screen opens, so no CannelLoading posted by a first load is
        // missed.
        EventBus.getDefault().register(answers);
        synchronized (server.store) {
            for (List<JsonObject> l : tables())
                saved.add(copy(l));
        }
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(answers);
        // Screens the test has already destroyed are skipped.
        for (ActivityController<?> c : opened)
            if (!c.get().isDestroyed())
                c.destroy();
        synchronized (server.store) {
            for (int k = 0; k < saved.size(); k++) {
                // Refilled in place, because the server keeps reading these same list objects;
                // fresh copies leave the snapshot untouched.
                tables().get(k).clear();
                tables().get(k).addAll(copy(saved.get(k)));
            }
        }
    }

    private static List<List<JsonObject>> tables() {
        List<List<JsonObject>> l = new ArrayList<>();
        l.add(server.store.coins);
        l.add(server.store.actions);
        l.add(server.store.members);
        return l;
    }

    private static List<JsonObject> copy(List<JsonObject> l) {
        List<JsonObject> c = new ArrayList<>();
        for (JsonObject o : l)
            c.add(o.deepCopy());
        return c;
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The task centre once the member's coins have loaded and the request has ended. */
    TaskActivity task() {
        int before = answers.n;
        TaskActivity t = open(TaskActivity.class, new Intent());
        // Text alone could appear before the request has ended, so the counter must also rise
        // above its value from before the screen opened.
        waitUntil("coins", () -> !text(t, R.id.tv_task_cions_qd).equals("0") && answers.n > before);
        return t;
    }

    /** Runs the ad the screen started until it reports back. */
    void watchAd(Activity from) {
        // The ad is built from the intent the screen started last, as the system would launch it.
        Activity ad = open(ADActivity.class, shadowOf(from).getNextStartedActivity());
        for (int k = 0; k < ADActivity.AD_SECONDS; k++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // one countdown step each
        // After AD_SECONDS one-second steps the countdown must have ended and the ad closed
        // itself.
        if (!ad.isFinishing())
            throw new AssertionError("the ad did not finish");
    }

    /** Sign-ins (actype 6) of member 1001 on the server. */
    static int signIns() {
        synchronized (server.store) {
            int n = 0;
            for (JsonObject a : server.store.actions)
                if (a.get("mbid").getAsInt() == 1001 && a.get("actype").getAsInt() == 6)
                    n++;
            return n;
        }
    }

    static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown; an empty string keeps equals and contains checks from
        // failing on null.
        return t == null ? "" : t.toString();
    }
}
