package com.veldenor.calendar.weather;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.ViewPagerAdapter;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.common.ContentUtil;
import com.veldenor.calendar.common.DataUtil;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.view.activity.MainActivity;
import com.veldenor.calendar.view.fragment.weatherFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather jobs on a Chinese device whose GPS the test simulates (the device's part): AMap's
 * location SDK, as served, turns the GPS fixes into its own. Consent to the terms already given.
 */
abstract class WeatherTestBase extends AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected weatherFragment weather;

    @Before
    public void freshDevice() {
        appconfig config = Config.getAppconfig();
        config.check_tk = 1;
        Config.setAppconfig(config);
        newProcess("zh");
        // AMap keeps the privacy answers for the life of the process: a new process has none yet
        AMapLocationClient.updatePrivacyShow(RuntimeEnvironment.getApplication(), false, false);
        AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void closeLauncher() {
        if (controller != null)
            controller.pause().stop().destroy();
        newProcess(Locale.getDefault().getLanguage());
    }

    /** ContentUtil and DataUtil are static: as at a new process start on a device in language lang. */
    private static void newProcess(String lang) {
        ContentUtil.NOW_LON = ContentUtil.NOW_LAT = 0;
        ContentUtil.NOW_CITY_ID = ContentUtil.NOW_CITY_NAME = "";
        ContentUtil.SYS_LANG = lang;
        ContentUtil.APP_SETTING_LANG = "sys";
        ContentUtil.APP_SETTING_TESI = ContentUtil.APP_PRI_TESI = "normal";
        ContentUtil.APP_SETTING_UNIT = "c";
        ContentUtil.CHANGE_LANG = ContentUtil.CITY_CHANGE = ContentUtil.UNIT_CHANGE = false;
        DataUtil.setDataInterface(null);
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
    }

    /** The GPS reports a fix near 北京 (116.40, 39.90) each second of the main clock until cond holds. */
    static void gpsNearBeijingUntil(String what, BooleanSupplier cond) throws InterruptedException {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(116.40);
            fix.setLatitude(39.90);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (cond.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the launcher and taps the weather tab. */
    protected weatherFragment openWeatherTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_weather).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof weatherFragment)
                return weather = (weatherFragment) f;
        throw new AssertionError("the weather page is not shown");
    }

    /** Weather tab shown with permission, located near 北京: its one page is up. */
    protected void locatedInBeijing() throws InterruptedException {
        grantLocation();
        openWeatherTab();
        gpsNearBeijingUntil("the located city", () -> "北京".equals(text(weather.getView(), R.id.tv_location)) && pages() == 1);
    }

    protected ViewPager pager() {
        return weather.getView().findViewById(R.id.view_pager);
    }

    protected int pages() {
        PagerAdapter adapter = pager().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The view of the weather page of city i. */
    protected View page(int i) {
        return ((ViewPagerAdapter) pager().getAdapter()).getItem(i).getView();
    }
}
