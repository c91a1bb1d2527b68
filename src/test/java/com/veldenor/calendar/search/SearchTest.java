/*
 * Follows search from the launcher's search box. The terms flag is set first so MainActivity opens
 * normally, and the box's tap is followed to SearchActivity. The test checks the hot terms against
 * the server's list and that an empty search only shows a toast. It checks that a typed keyword
 * opens the result screen, and that the term stays as history in new instances of the screen until
 * the clear button empties it. The launcher is closed at the end.
 */
package com.veldenor.calendar.search;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.view.activity.MainActivity;
import com.veldenor.calendar.view.activity.SearchActivity;
import com.veldenor.calendar.view.activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The search screen opened from a tab's search box: hot terms, empty text, saved history. */
public class SearchTest extends SearchTestBase {

    @Test
    public void hotTermsHistoryAndTheEmptySearch() throws Exception {
        appconfig config = Config.getAppconfig();
        // check_tk 1 marks the terms as agreed; it is written back through setAppconfig before
        // MainActivity is built, so the launcher sees it.
        config.check_tk = 1;
        Config.setAppconfig(config);
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launcher.get();
        main.findViewById(R.id.tv_search_top).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        GridView hot = search.findViewById(R.id.gv_list_searchhot);
        List<String> hots = names(api("getsearch_hot"), "name");
        // Hot terms load after the screen opens, so the test waits until the grid holds as many as
        // the server returns.
        waitUntil("hot terms", () -> hot.getCount() == hots.size());
        assertEquals(hots, texts(hot, R.id.tv_text));

        search.findViewById(R.id.iv_btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A null next activity shows that the empty search opened nothing.
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.et_searchkey)).setText("立春");
        search.findViewById(R.id.iv_btn_search).performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("立春", result.getStringExtra("keyword"));

        // opened again: the history is kept; a tap on a term searches it; 清空 empties it for good
        search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // This instance is new but built from the same Intent, so the history it shows must have
        // outlived the first instance.
        GridView mine = search.findViewById(R.id.gv_list_searchmine);
        assertEquals(Collections.singletonList("立春"), texts(mine, R.id.tv_text));
        // Tapping a saved term opens the result screen with that term as the keyword.
        assertEquals("立春", tap(mine, 0, SearchResultActivity.class).getStringExtra("keyword"));
        search.findViewById(R.id.iv_remove).performClick();
        // Clearing empties the grid at once.
        assertEquals(0, mine.getCount());
        search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // A third instance also shows no history, so the clear lasts.
        assertEquals(0, ((GridView) search.findViewById(R.id.gv_list_searchmine)).getCount());
        // SearchTestBase has no teardown, so the launcher started here is closed explicitly.
        launcher.pause().stop().destroy();
    }
}
