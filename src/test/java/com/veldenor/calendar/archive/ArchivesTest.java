/*
 * Covers the seed member's archive list, the limit of twenty archives, and picking an archive from
 * the web page. In the last test, a JS alert from the page opens a selection dialog, and the
 * chosen archive's fields are added to the page URL, which is reloaded. Each test logs in first
 * and edits server.store directly where it needs more archives; ArchiveTestBase restores the store
 * afterwards.
 */
package com.veldenor.calendar.archive;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.member.DangAnActivity;
import com.veldenor.calendar.view.activity.member.DangAnActivity_Add;
import com.veldenor.calendar.view.activity.member.DangAnActivity_Select;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's archives and their limit; picking one for the web page. */
public class ArchivesTest extends ArchiveTestBase {

    @Test
    public void listsTheArchivesAndAddOpensTheForm() throws Exception {
        loginSeedMember();
        DangAnActivity list = open(DangAnActivity.class, new Intent());
        waitUntil("archives", () -> count(list) == 1);
        // The name cell joins surname and given name; the birthday cell shows the date with hour
        // and minute.
        assertEquals("张三", text(row(list, 0), R.id.tv_mbname));
        assertEquals("1990-05-12 08:30", text(row(list, 0), R.id.tv_birthday_gl));
        list.findViewById(R.id.tv_btn_add).performClick();
        assertEquals(DangAnActivity_Add.class.getName(), nextStarted(list));
    }

    @Test
    public void addIsRefusedAtTwentyArchives() throws Exception {
        loginSeedMember();
        synchronized (server.store) {
            // Nineteen copies of the first archive, each with an id from nextId, bring the member
            // to twenty.
            for (int k = 0; k < 19; k++) {
                JsonObject a = server.store.archives.get(0).deepCopy();
                a.addProperty("id", server.store.nextId(server.store.archives));
                server.store.archives.add(a);
            }
        }
        DangAnActivity list = open(DangAnActivity.class, new Intent());
        waitUntil("archives", () -> count(list) == 20);
        pull(list, true); // page 2 is empty: the twenty are still the member's
        // The footer hides once page 2 has been answered, so the list holds all it will load.
        waitUntil("page 2", () -> list.findViewById(R.id.refreshlayout).findViewWithTag("refresh_footer").getVisibility() == View.GONE);
        // The member's cached archive list holds all twenty after both pages load.
        assertEquals(20, Config.LoginUser.list_dangan.size());
        list.findViewById(R.id.tv_btn_add).performClick();
        // The twentieth archive triggers the refusal, and no form screen is started.
        assertEquals("操作失败,档案数量已达到上限", lastMessage());
        assertNull(nextStarted(list));
    }

    @Test
    public void pickedArchiveReloadsThePage() throws Exception {
        loginSeedMember();
        synchronized (server.store) {
            // The copy keeps the given name 三 and the birth time 8:30, so it shows as 王三 and the
            // URL carries da_hour=8 and da_min=30.
            JsonObject second = server.store.archives.get(0).deepCopy();
            second.addProperty("id", 2);
            second.addProperty("xing", "王");
            second.addProperty("birthday", "2001-02-03");
            server.store.archives.add(second);
        }
        fragmentmain m = new fragmentmain();
        m.title = "八字精批";
        m.linkurl = "http://app.appsite.example/app/118/index.html";
        m.keyid = 118;
        m.moduleid = 5;
        WebActivity page = open(WebActivity.class, new Intent().putExtra("url", m.linkurl).putExtra("module", m));
        // Before any pick, the page URL carries the first archive, id 1.
        assertTrue(loaded(page), loaded(page).contains("da_id=1&"));
        WebView w = page.findViewById(R.id.webview);
        assertTrue(shadowOf(w).getWebChromeClient().onJsAlert(w, "", "selectdangan://", new JsResult(r -> { })));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DangAnActivity_Select.class.getName(), next.getComponent().getClassName());

        DangAnActivity_Select select = open(DangAnActivity_Select.class, next);
        DisplayMetrics screen = select.getResources().getDisplayMetrics();
        // The select screen is sized like a dialog: on a 1080-pixel-wide screen its width is 972.
        assertEquals((int) (screen.widthPixels * 0.9), select.getWindow().getAttributes().width); // a dialog
        waitUntil("archives", () -> count(select) == 2);
        assertEquals("王三", text(row(select, 1), R.id.tv_mbname));
        // Tapping a row closes the dialog and reloads the page with that archive.
        row(select, 1).performClick();
        assertTrue(select.isFinishing());
        String url = loaded(page);
        // The surname and given name appear as the percent-encoded UTF-8 of 王 and 三.
        assertTrue(url, url.startsWith(m.linkurl + "?mbid=1001&da_id=2&da_xing=%E7%8E%8B&da_name=%E4%B8%89&"));
        assertTrue(url, url.contains("&da_birthday=2001-02-03&da_hour=8&da_min=30&"));
    }
}
