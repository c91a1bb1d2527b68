/*
 * Checks the home tab against the server's answers. It covers the hot-app pager with its dots, the
 * today tool grid, the almanac and horoscope texts and the banner. It then checks that a banner
 * tap opens the banner's link and that the click is recorded in the server store. A second test
 * edits the server's app list under the store's lock, pulls the swipe layout down and completes
 * the spinner animation by reflection. It then waits for the pager to reload with the new pages
 * and names. Expected values come from api at the time of each check, so they follow the store as
 * it is then.
 */
package com.veldenor.calendar.tabs;

import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.fragment.homeFragment;
import com.youth.banner.Banner;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab shows the server's apps, almanac, horoscope and banners; pull to refresh. */
public class HomeTabTest extends TabsTestBase {
    /**
     * The hot-app request, dtype 0 and typeid -1, is used in both tests, before and after the
     * store is changed.
     */
    private static final String HOT = "getapp_list&dtype=0&typeid=-1";

    @Test
    public void homeShowsTheServersDayAndOpensTheBanner() throws Exception {
        homeFragment home = openTab(R.id.tab_home, homeFragment.class);
        View v = home.getView();
        ViewPager pages = v.findViewById(R.id.viewpager);
        GridView today = v.findViewById(R.id.ll_toolstoday);
        Banner banner = v.findViewById(R.id.banner);
        TextView xz = v.findViewById(R.id.tv_xz_jrjx);
        TextView ji = v.findViewById(R.id.tv_bad_txt);
        JsonArray banners = api("getbanner&typeid=1434&pageindex=1&pagesize=6").getAsJsonArray();
        // Each part of the home screen loads on its own, so the wait covers all of them, including
        // one banner child per banner the server returns.
        waitUntil("home filled", () -> pages.getAdapter().getCount() > 0 && today.getCount() > 0
                && xz.length() > 0 && ji.length() > 0 && banner.getChildCount() == banners.size());

        // hot apps: pages of ten, one dot a page
        List<String> hot = names(api(HOT), "name");
        // Pages of ten, rounded up: 23 apps give (23 + 9) / 10 = 3 pages and 20 apps give 2.
        int count = (hot.size() + 9) / 10;
        assertEquals(count, pages.getAdapter().getCount());
        assertEquals(count, ((LinearLayout) v.findViewById(R.id.ll_dot)).getChildCount());
        for (int p = 0; p < count; p++) {
            // Each page is made current and the looper idled so the pager has created its fragment
            // before pageView looks it up.
            pages.setCurrentItem(p);
            idle();
            GridView grid = pageView(home, pages, p).findViewById(R.id.gv_tools);
            // Page p holds indexes p*10 up to p*10 + 9, and the last page holds fewer: with 23
            // apps, page 2 holds indexes 20 to 22.
            assertEquals(hot.subList(p * 10, Math.min(hot.size(), p * 10 + 10)), titles(grid));
            // The last cell's bottom must fit within the pager's height, so ten tools lay out as
            // two full rows.
            assertTrue("two full rows", grid.getChildAt(grid.getChildCount() - 1).getBottom() <= pages.getHeight());
        }
        // The today grid shows the first four apps of the dtype 1 list.
        assertEquals(names(api("getapp_list&dtype=1&typeid=-1"), "name").subList(0, 4), titles(today));

        JsonElement day = api("getdateinfo");
        assertEquals(s(day, "day"), text(v, R.id.tv_date_day));
        assertEquals(s(day, "nl"), text(v, R.id.tv_date_nl));
        // The Gregorian line is year and month joined by a hyphen.
        assertEquals(s(day, "year") + "-" + s(day, "month"), text(v, R.id.tv_date_xl));
        assertEquals(s(day, "yi"), text(v, R.id.tv_good_txt));
        assertEquals(s(day, "ji"), ji.getText().toString());
        JsonElement star = api("getxingzuoinfo");
        assertEquals("幸运色: " + s(star, "color"), text(v, R.id.tv_xz_xys));
        assertEquals("贵人星座: " + s(star, "xz"), text(v, R.id.tv_xz_grxz));
        assertEquals("幸运数字: " + s(star, "number"), text(v, R.id.tv_xz_xysz));
        assertEquals("开运水晶: " + s(star, "sj"), text(v, R.id.tv_xz_kysj));
        assertEquals("白羊座今日运势解析: " + s(star, "imain"), xz.getText().toString());

        // the first banner is shown; a tap opens its link and logs the click (actype 1)
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        String link = s(banners.get(0), "linkurl");
        // tapOpensWeb drains earlier started activities first, so the URL compared is the one this
        // banner tap opened.
        assertEquals(link, tapOpensWeb(banner));
        // keyid and moduleid are taken from the link's query; the store must then hold an action
        // with actype 1 and both ids.
        int keyid = Integer.parseInt(Uri.parse(link).getQueryParameter("keyid"));
        int moduleid = Integer.parseInt(Uri.parse(link).getQueryParameter("moduleid"));
        waitUntil("banner click logged", () -> {
            // Reads hold the store's monitor, the same lock the second test takes when it edits
            // the store.
            synchronized (server.store) {
                return server.store.actions.stream().anyMatch(a -> a.get("actype").getAsInt() == 1
                        && a.get("keyid").getAsInt() == keyid && a.get("moduleid").getAsInt() == moduleid);
            }
        });
    }

    @Test
    public void pullToRefreshLoadsTheAppsAgain() throws Exception {
        homeFragment home = openTab(R.id.tab_home, homeFragment.class);
        View v = home.getView();
        ViewPager pages = v.findViewById(R.id.viewpager);
        int before = (names(api(HOT), "name").size() + 9) / 10;
        // The test waits until the pager shows the page count computed from the server's list.
        waitUntil("hot apps", () -> pages.getAdapter().getCount() == before);

        // ten more hot apps on the server: one page more, the new last page holds the last ones;
        // the first app renamed: page 0 shows the new name
        List<String> old = names(api(HOT), "name");
        // Under the lock, the first hot app is renamed and ten copies are added with ids 901 to
        // 910; ten more apps add exactly one page.
        synchronized (server.store) {
            JsonObject app = server.store.apps.stream().filter(a -> a.get("dtype").getAsInt() == 0
                    && a.get("name").getAsString().equals(old.get(0))).findFirst().get();
            app.addProperty("name", "改名工具");
            for (int k = 1; k <= 10; k++) {
                // Copies are made from the renamed app, so they keep dtype 0 and appear in the hot
                // list; their own name, id and orders are then set.
                JsonObject added = app.deepCopy();
                added.addProperty("id", 900 + k);
                added.addProperty("name", "新工具" + k);
                added.addProperty("orders", 900 + k);
                server.store.apps.add(added);
            }
        }
        // The expected list is read again after the edit; its order decides which names page 0 and
        // the last page must show.
        List<String> hot = names(api(HOT), "name");
        int after = (hot.size() + 9) / 10;
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipe_layout);
        // A downward drag from near the top puts the layout into the refreshing state.
        drag(swipe, 100, 20, 100, 600);
        assertTrue(swipe.isRefreshing());
        // Without this call the refresh request is never made here, and the wait below would time
        // out.
        spinnerMoved(swipe);
        // The wait also requires the spinner to stop, so the refresh has finished before the dots
        // and pages are read.
        waitUntil("refreshed", () -> pages.getAdapter().getCount() == after && !swipe.isRefreshing());
        assertEquals(after, ((LinearLayout) v.findViewById(R.id.ll_dot)).getChildCount());
        // Page 0 must show the first ten of the new list; an adapter still holding the old first
        // name fails here.
        assertEquals(hot.subList(0, 10), titles(pageView(home, pages, 0).findViewById(R.id.gv_tools)));
        pages.setCurrentItem(after - 1);
        idle();
        GridView last = pageView(home, pages, after - 1).findViewById(R.id.gv_tools);
        // The last page runs from (after - 1) * 10 to the end of the list.
        assertEquals(hot.subList((after - 1) * 10, hot.size()), titles(last));
    }

    /**
     * SwipeRefreshLayout asks for the refresh when its spinner's move animation ends, which only
     * drawing reports (View.onAnimationEnd) and Robolectric doesn't draw: report it as drawing would.
     */
    private static void spinnerMoved(SwipeRefreshLayout swipe) throws Exception {
        // onAnimationEnd is protected on View, so it is looked up by reflection and made
        // accessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The call goes to each ImageView child; the spinner circle is one of them.
        for (int i = 0; i < swipe.getChildCount(); i++)
            if (swipe.getChildAt(i) instanceof ImageView)
                end.invoke(swipe.getChildAt(i));
    }
}
