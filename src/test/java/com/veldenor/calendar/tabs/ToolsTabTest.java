/*
 * Drives the launcher's tools tabs through the TabsTestBase helpers and checks what they show
 * against answers fetched directly with api(...). The module test opens the calculateFragment tab
 * and waits until its tab strip holds one tab per module from getinfotype, plus a leading 热门推荐
 * tab. It then checks each pager page's list against getapp_list, posts showcs events to jump
 * between pages, and finally detaches and reattaches the fragment to rebuild its view. The free
 * tools test does the same for the two grids of freetoolsFragment. Every check waits by polling
 * first, so assertions run only once the asynchronous loads have filled the views.
 */
package com.veldenor.calendar.tabs;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.view.activity.MainActivity;
import com.veldenor.calendar.view.fragment.controls.calculateFragment;
import com.veldenor.calendar.view.fragment.controls.freetoolsFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The tools tabs (calculateFragment with its xcsFragment pages, freetoolsFragment). */
public class ToolsTabTest extends TabsTestBase {

    @Test
    public void moduleTabsListTheirAppsAndFollowGotype() throws Exception {
        calculateFragment cs = openTab(R.id.tab_cs, calculateFragment.class);
        LinearLayout tabs = cs.getView().findViewById(R.id.ll_tablist);
        ViewPager pager = cs.getView().findViewById(R.id.viewpager);
        JsonArray modules = api("getinfotype&moduleid=1").getAsJsonArray();
        // The strip holds one tab per module plus the leading recommended tab, so with 5 modules
        // it waits for 6 children; the modules are fetched first so the expected count is known.
        waitUntil("module tabs", () -> tabs.getChildCount() == modules.size() + 1);
        List<String> names = new ArrayList<>();
        names.add("热门推荐");
        names.addAll(names(modules, "name"));
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), ((TextView) tabs.getChildAt(i)).getText().toString());
            // Page i of the pager belongs to tab i, so the list read here is the one under the tab
            // just checked.
            ListView list = pageView(cs, pager, i).findViewById(R.id.lv_list);
            // Tab 0 lists the recommended apps (dtype=1, typeid=-2), and every later tab i lists
            // the apps of module i-1, because the leading tab shifts the module tabs one place.
            JsonArray apps = api(i == 0 ? "getapp_list&dtype=1&typeid=-2"
                    : "getapp_list&dtype=-1&typeid=" + s(modules.get(i - 1), "id")).getAsJsonArray();
            // A matching count alone is not enough for the row checks that follow, so it also
            // waits until the list has laid out at least one child.
            waitUntil("apps of " + names.get(i), () -> list.getCount() == apps.size() && list.getChildCount() > 0);
            assertEquals(names(apps, "name"), titles(list));
            // Only the first module tab checks a tap: the value tapOpensWeb gives for its first
            // row must be that app's linkurl.
            if (i == 1)
                assertEquals(s(apps.get(0), "linkurl"), tapOpensWeb(list.getChildAt(0)));
        }

        // gotype://<id> from a web page: the tools tab with that module's page; an unknown id: the first
        main.findViewById(R.id.tab_home).performClick();
        // A showcs event carrying a module id plays the part of a gotype link. The last module is
        // used, so the expected page index equals modules.size(), the last page after the leading
        // tab.
        EventAction jump = new EventAction();
        jump.action = EventActionEnum.showcs;
        jump.info = s(modules.get(modules.size() - 1), "id");
        EventBus.getDefault().post(jump);
        // Lets the posted event's work settle before the pager positions are read.
        idle();
        assertEquals(MainActivity.INDEX_CS, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
        assertEquals(modules.size(), pager.getCurrentItem());
        // An id that no module has must fall back to page 0.
        jump.info = "99999";
        EventBus.getDefault().post(jump);
        idle();
        assertEquals(0, pager.getCurrentItem());

        // the page's view made again (as on a return from the back stack): each tab once, a page each
        viewAgain(cs);
        // The view was rebuilt, so the old tab strip and pager references are stale and are looked
        // up again.
        LinearLayout again = cs.getView().findViewById(R.id.ll_tablist);
        waitUntil("module tabs again", () -> again.getChildCount() > 0);
        // Comparing whole lists, not only counts, shows each tab was added once after the view
        // came back.
        assertEquals(names, titlesOf(again));
        assertEquals(names.size(), ((ViewPager) cs.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void freeToolsFillBothGrids() throws Exception {
        // The fragment has two grids: gv_list1 for the dtype=3 apps and gv_list2 for the dtype=4
        // apps, both with typeid=-1.
        freetoolsFragment free = openTab(R.id.tab_faxian, freetoolsFragment.class);
        GridView grid3 = free.getView().findViewById(R.id.gv_list1);
        GridView grid4 = free.getView().findViewById(R.id.gv_list2);
        JsonArray dtype3 = api("getapp_list&dtype=3&typeid=-1").getAsJsonArray();
        JsonArray dtype4 = api("getapp_list&dtype=4&typeid=-1").getAsJsonArray();
        // It also waits for grid4 to have a child, since the tap below uses grid4's first child
        // view.
        waitUntil("both grids", () -> grid3.getCount() == dtype3.size() && grid4.getCount() == dtype4.size()
                && grid4.getChildCount() > 0);
        assertEquals(names(dtype3, "name"), titles(grid3));
        assertEquals(names(dtype4, "name"), titles(grid4));
        View first = grid4.getChildAt(0);
        assertEquals(s(dtype4.get(0), "linkurl"), tapOpensWeb(first));

        // its view made again: each grid lists every app once
        viewAgain(free);
        GridView again3 = free.getView().findViewById(R.id.gv_list1);
        GridView again4 = free.getView().findViewById(R.id.gv_list2);
        // Waits only for some content; the whole-list asserts then catch any app listed twice by a
        // second load.
        waitUntil("both grids again", () -> again3.getCount() > 0 && again4.getCount() > 0);
        assertEquals(names(dtype3, "name"), titles(again3));
        assertEquals(names(dtype4, "name"), titles(again4));
    }

    /** The fragment's view destroyed and made again, the fragment itself kept. */
    private void viewAgain(Fragment page) {
        // Detach destroys the fragment's view but keeps the instance and its fields, and attach
        // then builds the view again. commitNow runs each step at once, so the lookups that follow
        // see the new view.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
    }

    /**
     * Reads the tab labels in strip order so they can be compared with the expected names as one
     * list.
     */
    private static List<String> titlesOf(LinearLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++)
            out.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return out;
    }
}
