/*
 * Starts the launcher on a fresh install and after a simulated restart. On a first start the
 * launcher asks for terms consent by starting YHXYActivity for a result. answerTerms plays the
 * user's tap and hands the result back; after that, consent is stored in the app config and six
 * tabs show, or the launcher finishes on refusal. The restart test saves a login and a channel,
 * wipes the static Config state and reruns the application's onCreate to check both are read back.
 */
package com.veldenor.calendar.core;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.CultureApplication;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.view.activity.MainActivity;
import com.veldenor.calendar.view.activity.YHXYActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application's start and the launcher (terms consent, six tabs, home tab from the server). */
public class AppStartTest extends AppTestBase {

    @Test
    public void firstStartAsksConsentThenShowsSixTabsWithTheHomeTabFromTheServer() {
        // CultureApplication found no channel id: "5" is used and written back
        assertEquals("5", Config.channelid);
        assertEquals("5", Config.getAppconfig().channelid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerTerms(main, R.id.tv_btn_check_yes);

        // Consent is kept as 1 in the app config; the refusal test expects 0.
        assertEquals(1, Config.getAppconfig().check_tk);
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        assertEquals(6, pager.getAdapter().getCount());
        // the tenth hot app (dtype 0) closes the home tab's first page of apps
        waitUntil("hot apps on the home tab", () -> texts(main.getWindow().getDecorView()).contains("手机号测吉凶"));
    }

    @Test
    public void refusingTheTermsClosesTheLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerTerms(main, R.id.tv_btn_check_no);

        assertTrue(main.isFinishing());
        assertEquals(0, Config.getAppconfig().check_tk);
    }

    @Test
    public void savedLoginAndChannelComeBackAfterARestart() throws Exception {
        loginSeedMember();
        appconfig saved = Config.getAppconfig();
        // A channel other than the default 5, so reading it back proves it came from the saved
        // config.
        saved.channelid = "9";
        saved.check_tk = 1;
        Config.setAppconfig(saved);

        // a new process: the static state is gone and the application starts again
        Config.LoginUser = new UserInfo();
        Config.channelid = "";
        ((CultureApplication) RuntimeEnvironment.getApplication()).onCreate();

        // Member id, nickname and the first archive's county all come back from storage.
        assertEquals(1001, Config.getmbid());
        assertEquals("张三", Config.LoginUser.nickname);
        assertEquals("天河区", Config.LoginUser.list_dangan.get(0).area_county_name);
        assertEquals("9", Config.channelid);
        // consent was given before: the launcher shows its tabs at once
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Some other activity may start, or none; only the terms screen must not.
        assertTrue(next == null || !YHXYActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(6, ((ViewPager) main.findViewById(R.id.viewpager_main)).getAdapter().getCount());
    }

    /** The launcher asks YHXYActivity for a result; the user taps a button there and the answer comes back. */
    private static void answerTerms(MainActivity main, int button) {
        // The request is taken from the shadow's queue, so each call consumes one intent started
        // for a result.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(YHXYActivity.class.getName(), ask.intent.getComponent().getClassName());
        YHXYActivity terms = Robolectric.buildActivity(YHXYActivity.class, ask.intent).setup().get();
        terms.findViewById(button).performClick();
        assertTrue(terms.isFinishing());
        // receiveResult delivers the terms screen's result code and data to the launcher, as
        // onActivityResult would after a real return.
        shadowOf(main).receiveResult(ask.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
    }

    /**
     * Depth-first walk that collects the text of every TextView in the view tree, including
     * subclasses such as buttons.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
