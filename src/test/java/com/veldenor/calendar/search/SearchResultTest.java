/*
 * Checks the search result screen against the server's own answer for the same keyword. The test
 * fetches the search response itself and opens the screen with that keyword. It then compares both
 * lists' titles, the counted section headers and the URL that each list's first row opens. A
 * second test searches a word with no matches and checks the empty message and that both sections
 * are hidden.
 */
package com.veldenor.calendar.search;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.SearchResultActivity;
import com.veldenor.calendar.view.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;

/** The server's articles and apps for the keyword, each opening its page. */
public class SearchResultTest extends SearchTestBase {

    @Test
    public void articlesAndAppsOfTheKeywordAreListedAndOpenTheirPages() throws Exception {
        // The keyword is URL-encoded as UTF-8 because it is placed in the request's query string.
        JsonElement found = api("search&keyword=" + URLEncoder.encode("黄历", "UTF-8"));
        SearchResultActivity screen = open("黄历");
        ListView info = screen.findViewById(R.id.lv_info);
        ListView apps = screen.findViewById(R.id.lv_app);
        // Waiting on the sum of both lists lets the test go on even when one of the two comes back
        // empty.
        waitUntil("the results", () -> info.getCount() + apps.getCount() > 0);
        JsonElement articles = found.getAsJsonObject().get("infolist"), applist = found.getAsJsonObject().get("applist");
        assertEquals(names(articles, "title"), texts(info, R.id.tv_title));
        assertEquals(names(applist, "name"), texts(apps, R.id.tv_title));
        // Headers show the array sizes: three articles read 资讯(3).
        assertEquals("资讯(" + articles.getAsJsonArray().size() + ")", text(screen, R.id.tv_title_info));
        assertEquals("应用(" + applist.getAsJsonArray().size() + ")", text(screen, R.id.tv_title_app));
        assertEquals(names(articles, "linkurl").get(0), tap(info, 0, WebActivity.class).getStringExtra("url"));
        assertEquals(names(applist, "linkurl").get(0), tap(apps, 0, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void aWordThatMatchesNothingListsNothing() {
        SearchResultActivity screen = open("火星文");
        // The wait ends only when the empty text quotes the searched word.
        waitUntil("the answer", () -> text(screen, R.id.tv_empty).equals("没有找到与“火星文”相关的内容"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_app).getVisibility());
    }

    /** As the search screen opens it. */
    private static SearchResultActivity open(String keyword) {
        // The keyword travels as the keyword extra, the same extra SearchActivity sets in
        // SearchTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", keyword);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }
}
