/*
 * Checks that choices made in the weather settings reach the weather page when the launcher
 * resumes. Each test opens SettingActivity from the weather page's settings button and pauses the
 * launcher as a real start would. It builds the settings screen from the captured intent, taps
 * options and tears the screen down before resuming the launcher. The first test, located in 北京,
 * expects temperatures converted by f, larger text measured through sp, and the city name in
 * English. The second expects an English choice made with no located city to leave the shown name
 * unchanged.
 */
package com.veldenor.calendar.weather;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Unit, text size and language chosen in the weather settings are applied on return. */
public class WeatherSettingsTest extends WeatherTestBase {

    @Test
    public void unitTextSizeAndLanguageAreAppliedOnReturn() throws Exception {
        locatedInBeijing();
        View page = page(0);
        JsonElement now = api("weather_now&location=101010100&lang=zh");
        // Waits for both the temperature and the Celsius range, so the state before the change is
        // known.
        waitUntil("the weather of 北京", () -> text(page, R.id.tv_temp).equals(s(now, "temp"))
                && text(page, R.id.tv_temp_range).endsWith("°C"));

        weather.getView().findViewById(R.id.iv_set).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Pausing here and resuming after the settings screen is destroyed mirrors the launcher
        // going behind it; the changes are expected to show on that resume.
        controller.pause();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, next).setup();
        setting.get().findViewById(R.id.rb_unit_f).performClick();
        setting.get().findViewById(R.id.rb_size_large).performClick();
        setting.get().findViewById(R.id.rb_lang_en).performClick();
        setting.pause().stop().destroy();
        controller.resume();

        assertEquals(f(s(now, "temp")), text(page, R.id.tv_temp));
        assertEquals("°F", text(page, R.id.tv_unit));
        JsonElement today = api("weather_daily&location=101010100&days=7&lang=zh").getAsJsonArray().get(0);
        assertEquals(f(s(today, "tempMin")) + "~" + f(s(today, "tempMax")) + "°F", text(page, R.id.tv_temp_range));
        // With the large size the temperature is expected at 72 + 8 sp and the city name at 17 sp.
        // Both are converted through the display metrics, so the comparison holds on any density.
        assertEquals(sp(72 + 8), ((TextView) page.findViewById(R.id.tv_temp)).getTextSize(), 0.01);
        assertEquals(sp(17), ((TextView) weather.getView().findViewById(R.id.tv_location)).getTextSize(), 0.01);
        // The expected English name comes from weather_city queried by the fix's coordinates with
        // lang=en.
        String english = s(api("weather_city&location=116.40,39.90&number=3&lang=en").getAsJsonArray().get(0), "name");
        waitUntil("the city name in English", () -> text(weather.getView(), R.id.tv_location).equals(english));
    }

    @Test
    public void aLanguageChosenBeforeAnyCityIsLocatedLeavesTheNamesAlone() {
        openWeatherTab();
        // Declining the permission prompt leaves the tab with no located city.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String shown = text(weather.getView(), R.id.tv_location);
        weather.getView().findViewById(R.id.iv_set).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        controller.pause();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, next).setup();
        setting.get().findViewById(R.id.rb_lang_en).performClick();
        setting.pause().stop().destroy();
        controller.resume();
        // Gives any language reload a second to run before checking that the name is unchanged.
        settle(1000);
        assertEquals(shown, text(weather.getView(), R.id.tv_location));
    }

    /** °F = °C × 1.8 + 32, rounded */
    private static String f(String celsius) {
        // Math.round gives a long, so the text has no decimals: 25 °C gives 77.0 and so "77"; -3
        // °C gives 26.6 and so "27".
        return String.valueOf(Math.round(Integer.parseInt(celsius) * 1.8 + 32));
    }

    private float sp(float value) {
        // Turns sp into pixels the same way TextView sizes are measured, so the expected size
        // follows the screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, main.getResources().getDisplayMetrics());
    }
}
