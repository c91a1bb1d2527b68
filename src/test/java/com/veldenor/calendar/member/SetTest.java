/*
 * Tests SetActivity: logout while several member screens are open, and the page rows and version.
 * open builds each activity through its whole startup, so all screens are alive when logout is
 * clicked. get fetches a URL with HttpURLConnection and decodes the body as UTF-8, confirming that
 * the server really serves each page the rows link to.
 */
package com.veldenor.calendar.member;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.view.activity.MemberActivity;
import com.veldenor.calendar.view.activity.Member_CoinsActivity;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.member.SetActivity;
import com.veldenor.calendar.view.activity.member.UserinfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
public class SetTest extends AppTestBase {

    /** Logout forgets the saved member and closes the member screens (they call super.onEventMain). */
    @Test
    public void logoutClearsTheMemberAndClosesMemberScreens() throws Exception {
        // All four screens exist at once; on logout the coin and profile screens must finish while
        // the centre must not.
        loginSeedMember();
        MemberActivity centre = open(MemberActivity.class);
        Activity coins = open(Member_CoinsActivity.class);
        Activity profile = open(UserinfoActivity.class);
        SetActivity set = open(SetActivity.class);
        assertFalse(coins.isFinishing());

        set.findViewById(R.id.rl_loginout).performClick();
        // Both the current member id and the saved memberinfo are cleared; memberinfo remains
        // present with a non-positive id.
        assertTrue(Config.getmbid() <= 0);
        assertTrue(Config.getAppconfig().memberinfo.id <= 0);
        assertTrue(set.isFinishing());
        assertTrue("coins", coins.isFinishing());
        assertTrue("profile", profile.isFinishing());
        assertFalse("the centre stays, as a login entry", centre.isFinishing());
        assertEquals("点击登录", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
    }

    /** About, privacy and terms open the server's pages in WebActivity; the version is shown. */
    @Test
    public void pagesAndVersion() throws Exception {
        SetActivity set = open(SetActivity.class);
        assertEquals("1.0.0", ((TextView) set.findViewById(R.id.tv_bbh)).getText().toString());
        // Parallel arrays: row k must open urls[k] with the title titles[k].
        int[] rows = {R.id.rl_aboutus, R.id.rl_yingshi, R.id.rl_fuwu};
        String[] urls = {Config.URL_gywm, Config.URL_ystk, Config.URL_fwtk};
        String[] titles = {"关于我们", "隐私政策", "服务条款"};
        for (int k = 0; k < rows.length; k++) {
            set.findViewById(rows[k]).performClick();
            Intent it = shadowOf(set).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(urls[k], it.getStringExtra("url"));
            assertEquals(titles[k], it.getStringExtra("title"));
            // Fetches the page itself to confirm the server serves it with a matching h3 heading.
            assertTrue(titles[k], get(urls[k]).contains("<h3>" + titles[k] + "</h3>"));
        }
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent()).setup().get();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Fails on any status other than 200, with the url as the message.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // A read into a non-empty buffer returns at least one byte until the end of the
            // stream, where it returns -1.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            // Decoded as UTF-8 so the Chinese headings compare correctly.
            return out.toString("UTF-8");
        }
    }
}
