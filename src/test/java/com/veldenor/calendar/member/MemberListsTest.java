/*
 * Tests the four member list screens against the server's store. openTwelve tops up member 1001's
 * entries in one store list to twelve by copying one of its own onto unused keyids, opens the
 * screen and pulls up twice, expecting 10 rows and then 12. deleteTwo then ticks and deletes the
 * first two rows in edit mode, for action lists first with the member removed from the store to
 * see a refusal, then for real. action builds the filter for one actype of member 1001, and i
 * reads an integer field as 0 when it is missing or null.
 */
package com.veldenor.calendar.member;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.view.activity.Member_CSHisActivity;
import com.veldenor.calendar.view.activity.Member_FavActivity;
import com.veldenor.calendar.view.activity.member.CommentActivity;
import com.veldenor.calendar.view.activity.member.DZActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's favourites, likes, comments and readings: paged by 10 with pull up, and
 * deleted in edit mode (on the server, except comments).
 */
public class MemberListsTest extends AppTestBase {

    @Test
    public void favourites() throws Exception {
        // Copies take keyids from 1002 upward, skipping those the member already uses.
        Activity a = openTwelve(Member_FavActivity.class, server.store.actions, action(3), 1002);
        deleteTwo(a, action(3));
        // an 11th favourite, newest: a pull down starts the list again, and a pull up still finds a next page
        synchronized (server.store) {
            // A copy of an existing favourite under the next id, with keyid 1101 so the test can
            // recognise it at the top of the list.
            JsonObject o = server.store.actions.stream().filter(action(3)).findFirst().get().deepCopy();
            o.addProperty("id", server.store.nextId(server.store.actions));
            o.addProperty("keyid", 1101);
            server.store.actions.add(o);
        }
        // A pull down reloads from the first page, which must now begin with the added favourite.
        pull(a, false);
        waitUntil("the list again", () -> item(a, 0).keyid == 1101);
        // 12 - 2 deleted + 1 added = 11 entries, so the second page brings one row.
        pull(a, true);
        waitUntil("the 11th", () -> count(a) == 11);
    }

    @Test
    public void likes() throws Exception {
        deleteTwo(openTwelve(DZActivity.class, server.store.actions, action(4), 1002), action(4));
    }

    @Test
    public void comments() throws Exception {
        // Comments are chosen by member 1001 and parentid -1; null for mine makes deleteTwo skip
        // the refusal step and the store check.
        deleteTwo(openTwelve(CommentActivity.class, server.store.comments,
                c -> i(c, "mbid") == 1001 && i(c, "parentid") == -1, 1002), null);
    }

    @Test
    public void readingsLinkTheirParameters() throws Exception {
        // Reading copies start at keyid 101.
        Activity a = openTwelve(Member_CSHisActivity.class, server.store.actions, action(2), 101);
        DataModule first = item(a, 0);
        // The link itself is the message, so a failure shows the address.
        assertTrue(first.linkurl, first.linkurl.startsWith("http://app.appsite.example/app/"));
        row(a, 0).performClick();
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        assertEquals(first.linkurl, url);
        // The member's profile goes into the link as query parameters; the name must appear
        // percent-encoded exactly as listed.
        for (String p : new String[]{"StrName=%D5%C5%C8%FD", "StrSex=1", "StrYear=1990", "StrMonth=5", "StrDay=12",
                "StrHour=8", "StrMin=30", "selfp=1"})
            assertTrue(url + " has " + p, url.contains(p));
        deleteTwo(a, action(2));
    }

    private static Predicate<JsonObject> action(int actype) {
        // Goes through i, so an entry without mbid or actype reads as 0 and never matches.
        return o -> i(o, "mbid") == 1001 && i(o, "actype") == actype;
    }

    /** Gives member 1001 twelve entries (copies of one of its own, on other items), opens the list and pulls up. */
    private static Activity openTwelve(Class<? extends Activity> cls, List<JsonObject> data, Predicate<JsonObject> mine,
                                       int key) throws Exception {
        loginSeedMember();
        JsonObject like = null;
        Set<Integer> used = new HashSet<>();
        // Counts the member's existing entries, keeps the last as the template for copies, and
        // collects their keyids to avoid.
        int n = 0;
        for (JsonObject o : data)
            if (mine.test(o)) {
                like = o;
                used.add(i(o, "keyid"));
                n++;
            }
        // key advances every pass but n only on an unused key, so taken keys are skipped; at least
        // one entry must match mine to serve as the template.
        for (; n < 12; key++)
            if (!used.contains(key)) {
                JsonObject o = like.deepCopy();
                o.addProperty("id", server.store.nextId(data));
                o.addProperty("keyid", key);
                data.add(o);
                n++;
            }
        Activity a;
        synchronized (server.store) { // a pull up before the first page has come asks for no page
            a = Robolectric.buildActivity(cls, new Intent()).setup().get();
            pull(a, true);
        }
        // Exactly 10 rows show that the early pull up asked for nothing and only the first page
        // arrived.
        waitUntil("first page", () -> count(a) == 10);
        assertFalse(item(a, 0).name.isEmpty());
        pull(a, true);
        waitUntil("second page", () -> count(a) == 12);
        return a;
    }

    /** In edit mode ticks the first two rows and deletes them; mine (null for comments) must lose them on the server. */
    private static void deleteTwo(Activity a, Predicate<JsonObject> mine) {
        // topbar_right toggles edit mode, which shows the bottom bar with the delete button.
        TextView edit = a.findViewById(R.id.topbar_right);
        edit.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_ctrl_bottom).getVisibility());
        // Keeps the first two rows' keyids to check later that both are gone.
        long k0 = item(a, 0).keyid, k1 = item(a, 1).keyid;
        row(a, 0).performClick();
        row(a, 1).performClick();
        assertEquals("ticking does not open the entry", null, shadowOf(a).getNextStartedActivity());
        if (mine != null) { // refused while the member is gone from the server: the rows stay
            JsonObject me;
            synchronized (server.store) {
                // Kept in me so the same object can be put back once the refusal is seen.
                server.store.members.remove(me = server.store.member(1001));
            }
            a.findViewById(R.id.tv_del).performClick();
            waitUntil("refused", () -> "删除失败:会员不存在".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(12, count(a));
            synchronized (server.store) {
                server.store.members.add(me);
            }
        }
        a.findViewById(R.id.tv_del).performClick();
        // The list must end with 12 - 2 = 10 rows.
        waitUntil("two deleted", () -> count(a) == 10);
        // None of the remaining rows may carry a deleted keyid.
        for (int k = 0; k < 10; k++)
            assertTrue(item(a, k).keyid != k0 && item(a, k).keyid != k1);
        if (mine != null)
            synchronized (server.store) {
                int left = 0;
                // Only server.store.actions is scanned, which is why comments pass null; the store
                // must still hold ten of the member's entries of this kind.
                for (JsonObject o : server.store.actions)
                    if (mine.test(o)) {
                        assertTrue(i(o, "keyid") != k0 && i(o, "keyid") != k1);
                        left++;
                    }
                assertEquals(10, left);
            }
        // Leaving edit mode restores the edit label and hides the bottom bar.
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rl_ctrl_bottom).getVisibility());
    }

    private static DataModule item(Activity a, int k) {
        // Reads the adapter directly, so k must be below the current row count.
        return (DataModule) ((ListView) a.findViewById(R.id.lv_msg_list)).getAdapter().getItem(k);
    }

    private static int i(JsonObject o, String k) {
        // 0 for an absent or JSON null field keeps the filters from throwing on partial entries.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }
}
