/*
 * Drives the weather city screen, SearchActivity_Weather, through WeatherTestBase. The first test
 * starts located in 北京 and opens the screen from the weather page's add button. It searches 广,
 * adds the first result and checks that the weather page gains a second pager page showing 广州's
 * weather, then reopens the screen and removes that city. The second test builds the screen on its
 * own and checks the toasts for an empty search, an unknown name and a city added twice. search
 * clears the latest toast before each tap, so an older toast cannot end its wait.
 */
package com.veldenor.calendar.weather;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.ContentUtil;
import com.veldenor.calendar.view.activity.SearchActivity_Weather;

import org.junit.Test;

import java.net.URLEncoder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cities found by part of their name are added and removed; the weather pages follow. */
public class WeatherCitiesTest extends WeatherTestBase {

    @Test
    public void anAddedCityGetsAPageAndARemovedOneLosesIt() throws Exception {
        locatedInBeijing();
        SearchActivity_Weather cities = openCities();
        ListView result = search(cities, "广");
        // The result list must hold exactly as many cities as weather_city returns for the same
        // URL-encoded text with number=20.
        assertEquals(api("weather_city&number=20&lang=zh&location=" + URLEncoder.encode("广", "UTF-8")).getAsJsonArray().size(), result.getCount());
        // Building a row through the adapter does not depend on the list's layout, so the row can
        // be read and tapped at once.
        View row = result.getAdapter().getView(0, null, result);
        assertEquals("广州", text(row, R.id.tv_city_name));
        row.findViewById(R.id.tv_city_btn).performClick();
        // Two pages are expected, the located 北京 and the added city, and the header must switch to
        // the new city.
        waitUntil("a page for 广州", () -> pages() == 2 && "广州".equals(text(weather.getView(), R.id.tv_location)));
        assertTrue(cities.isFinishing());
        // Adding moves the pager to the new city's page, index 1, and the round indicator gets one
        // child per page.
        assertEquals(1, pager().getCurrentItem());
        assertEquals(2, ((ViewGroup) weather.getView().findViewById(R.id.ll_round)).getChildCount());
        View page = page(1);
        String temp = s(api("weather_now&location=101280101&lang=zh"), "temp");
        // The page's temperature must match what weather_now answers for the added city.
        waitUntil("the weather of 广州", () -> text(page, R.id.tv_temp).equals(temp));

        // opened again: the saved city is listed, 删除 takes its page away
        cities = openCities();
        ListView saved = cities.findViewById(R.id.lv_saved);
        // Only the added city is saved; the located city is not listed here.
        assertEquals(1, saved.getCount());
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.tv_city_btn).performClick();
        waitUntil("one page again", () -> pages() == 1 && "北京".equals(text(weather.getView(), R.id.tv_location)));
        // The saved list empties at once, and with a single page left the indicator is hidden.
        assertEquals(0, saved.getCount());
        assertEquals(View.GONE, weather.getView().findViewById(R.id.ll_round).getVisibility());
    }

    @Test
    public void theCityScreenRefusesEmptyUnknownAndTwiceAddedCities() throws Exception {
        // opened with no weather page about: a change is left for the page (CITY_CHANGE)
        SearchActivity_Weather cities = Robolectric.buildActivity(SearchActivity_Weather.class).setup().get();
        // An empty name is refused with a toast.
        search(cities, "");
        assertEquals("请输入城市名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search(cities, "火星").getCount());
        assertEquals("没有找到该城市", ShadowToast.getTextOfLatestToast());
        ListView result = search(cities, "上海");
        result.getAdapter().getView(0, null, result).findViewById(R.id.tv_city_btn).performClick();
        // Finishing marks the add as done. With no weather page to take the city, the change is
        // left in the CITY_CHANGE flag.
        waitUntil("上海 added", cities::isFinishing);
        assertTrue(ContentUtil.CITY_CHANGE);

        // A fresh screen still knows 上海, so adding it again is refused and the saved list keeps it
        // once.
        cities = Robolectric.buildActivity(SearchActivity_Weather.class).setup().get();
        result = search(cities, "上海");
        result.getAdapter().getView(0, null, result).findViewById(R.id.tv_city_btn).performClick();
        assertEquals("该城市已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) cities.findViewById(R.id.lv_saved)).getCount());
    }

    /** Taps the weather page's add button and starts the screen it opens. */
    private SearchActivity_Weather openCities() {
        weather.getView().findViewById(R.id.iv_add_city).performClick();
        // The add button only sends an intent; the test reads that intent and builds the screen
        // from it, since Robolectric does not start activities by itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity_Weather.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity_Weather.class, next).setup().get();
    }

    /** Types text, taps 搜索 and waits for the answer (a toast or a result list). */
    private static ListView search(SearchActivity_Weather cities, String text) {
        ((EditText) cities.findViewById(R.id.et_city)).setText(text);
        // Clears the previous toast so that only an answer to this search can end the wait below.
        ShadowToast.reset();
        cities.findViewById(R.id.tv_search).performClick();
        ListView result = cities.findViewById(R.id.lv_result);
        // Either a toast or any result ends the wait; for an empty or unknown name the toast is
        // the only answer.
        waitUntil("the search of " + text, () -> ShadowToast.getTextOfLatestToast() != null || result.getCount() > 0);
        return result;
    }
}
