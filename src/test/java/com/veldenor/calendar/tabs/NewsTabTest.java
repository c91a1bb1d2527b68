/*
 * Checks the news tab: one tab per news type from the server, each page listing the first ten
 * articles of its type. On the first tab the test taps an article and pulls down to reload page
 * one. It then pulls up until every article is listed, ten at a time, and checks that a pull up
 * past the end does nothing. Finally it recreates the activity and checks that the restored pages
 * still load the first tab's articles.
 */
package com.veldenor.calendar.tabs;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.fragment.mainNewsFragment;
import com.wj.refresh.PullRefreshLayout;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** One tab per news type, each a list of 10 a page; pull down, pull up, tap. */
public class NewsTabTest extends TabsTestBase {

    @Test
    public void newsTabsListAndPageTheArticles() throws Exception {
        mainNewsFragment news = openTab(R.id.tab_news, mainNewsFragment.class);
        SlidingTabLayout tabs = news.getView().findViewById(R.id.tl_1);
        ViewPager pager = news.getView().findViewById(R.id.viewpager_news);
        JsonArray types = api("getinfotype&moduleid=0&ismain=1").getAsJsonArray();
        // Tabs are built after the types load, so the test waits until their count matches.
        waitUntil("news tabs", () -> tabs.getTabCount() == types.size());
        for (int t = 0; t < types.size(); t++) {
            assertEquals(s(types.get(t), "name"), tabs.getTitleView(t).getText().toString());
            // pageView finds each page's fragment by the pager's switcher tag and fails if the
            // page hasn't been created.
            ListView list = pageView(news, pager, t).findViewById(R.id.lv_msg_list);
            List<String> first = names(api("getinfolist&pageindex=1&pagesize=10&typeid=" + s(types.get(t), "id")), "title");
            // Each page loads its own first page, so each list is waited on separately.
            waitUntil("page 1 of tab " + t, () -> list.getCount() == first.size());
            assertEquals(first, titles(list));
        }

        // the first tab: tap an article, then pull down and up through all its pages
        ListView list = pageView(news, pager, 0).findViewById(R.id.lv_msg_list);
        // A page size of 1000 fetches the whole type at once, giving the full list the pages must
        // add up to.
        JsonArray all = api("getinfolist&pageindex=1&pagesize=1000&typeid=" + s(types.get(0), "id")).getAsJsonArray();
        // Row views exist only after layout, and the tap needs a real row child.
        waitUntil("rows shown", () -> list.getChildCount() > 0);
        assertEquals(s(all.get(0), "linkurl"), tapOpensWeb(list.getChildAt(0)));

        // The list's direct parent is the pull layout; its header and footer are found by tag.
        PullRefreshLayout refresh = (PullRefreshLayout) list.getParent();
        View header = refresh.findViewWithTag("refresh_header");
        View footer = refresh.findViewWithTag("refresh_footer");
        drag(refresh, 50, 20, 50, 300);
        // The header shows during the pull and hides when the reload ends; after that only page
        // one is listed.
        assertEquals(View.VISIBLE, header.getVisibility());
        waitUntil("pull down ends", () -> header.getVisibility() == View.GONE);
        assertEquals(names(all, "title").subList(0, 10), titles(list));

        // Each pull up adds at most ten: with 23 articles the count goes 10, 20, 23 and the loop
        // stops.
        while (list.getCount() < all.size()) {
            int shown = list.getCount();
            pullUp(refresh, list);
            assertEquals(View.VISIBLE, footer.getVisibility());
            waitUntil("next page", () -> footer.getVisibility() == View.GONE);
            assertEquals(Math.min(shown + 10, all.size()), list.getCount());
        }
        assertEquals(names(all, "title"), titles(list));
        // after the last page a pull up asks nothing: the spinner stops at once
        pullUp(refresh, list);
        // With every article listed, the footer is already gone right after the drag.
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(all.size(), list.getCount());

        // the system makes the screen again (a rotation): the restored pages still know their type
        controller.recreate();
        // recreate replaces the activity, so main is updated and later helpers such as tapOpensWeb
        // use the new instance.
        main = controller.get();
        idle();
        // The fragment is looked up again because the old reference belongs to the destroyed
        // activity.
        mainNewsFragment restored = (mainNewsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof mainNewsFragment).findFirst().get();
        ViewPager pagerAgain = restored.getView().findViewById(R.id.viewpager_news);
        waitUntil("news tabs again", () -> pagerAgain.getAdapter().getCount() == types.size());
        ListView listAgain = pageView(restored, pagerAgain, 0).findViewById(R.id.lv_msg_list);
        // Ten rows are expected again: the restored first page loads page one of the first type.
        waitUntil("page 1 again", () -> listAgain.getCount() == 10);
        assertEquals(names(all, "title").subList(0, 10), titles(listAgain));
    }

    private static void pullUp(PullRefreshLayout refresh, ListView list) {
        waitUntil("list at its end", () -> {
            // Selecting the last row scrolls down. This is repeated on each poll until the list
            // cannot scroll further, so the upward drag starts at the end.
            list.setSelection(list.getCount() - 1);
            return !list.canScrollVertically(1);
        });
        // A drag from y 300 up to y 20 is the pull up.
        drag(refresh, 50, 300, 50, 20);
    }
}
