/*
 * Checks the weather tab from launch in three cases. With permission and a simulated fix near 北京,
 * it shows the city's page, the daily strip and a background chosen by the current condition and
 * hour. Without permission, a prompt asks, and a grant starts LocationService. A failed fix closes
 * the loading dialog while locating goes on, and locating stops only when the launcher is
 * destroyed. The strip check swaps the default ProxySelector, which Java's URL connections consult
 * for a route, to record any network request made on the main looper's thread while a day view
 * draws.
 */
package com.veldenor.calendar.weather;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldenor.calendar.R;
import com.veldenor.calendar.server.LocationService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather tab locates, names the nearest city and shows its weather page and background. */
public class WeatherTabTest extends WeatherTestBase {

    @Test
    public void theLocatedCityHasItsPageWeatherStripAndBackground() throws Exception {
        locatedInBeijing();
        JsonElement now = api("weather_now&location=101010100&lang=zh");
        JsonElement days = api("weather_daily&location=101010100&days=7&lang=zh");
        View page = page(0);
        // Waits for both the condition text and a strip with one item per forecast day before
        // reading the page.
        waitUntil("the weather of 北京", () -> text(page, R.id.tv_text).equals(s(now, "text"))
                && ((RecyclerView) page.findViewById(R.id.rv_days)).getAdapter().getItemCount() == days.getAsJsonArray().size());
        // The location mark is shown for the located city's page.
        assertEquals(View.VISIBLE, weather.getView().findViewById(R.id.iv_loc).getVisibility());
        assertEquals(s(now, "temp"), text(page, R.id.tv_temp));
        assertEquals("°C", text(page, R.id.tv_unit));
        JsonElement today = days.getAsJsonArray().get(0);
        assertEquals(s(today, "tempMin") + "~" + s(today, "tempMax") + "°C", text(page, R.id.tv_temp_range));
        // The title is the day count followed by 日预报, so seven days give 7日预报.
        assertEquals(days.getAsJsonArray().size() + "日预报", text(page, R.id.tv_daily_title));
        // With a single page the page indicator stays hidden.
        assertEquals(View.GONE, weather.getView().findViewById(R.id.ll_round).getVisibility());

        // the background is asked for the current condition, day 07-18 h, night otherwise
        ImageView back = weather.getView().findViewById(R.id.iv_main_back);
        int hour = DateTime.now().getHourOfDay();
        // Hours 7 to 18 pick d and all others n: at 06:30 the name ends in n.png, at 18:59 in
        // d.png, at 19:00 in n.png again.
        String url = "back_" + s(now, "icon") + (hour > 6 && hour < 19 ? "d" : "n") + ".png";
        // ImageLoader reports the URI it is loading into the view; waiting for it avoids reading
        // before the request starts.
        waitUntil("the background", () -> ImageLoader.getInstance().getLoadingUriForView(back) != null);
        String loading = ImageLoader.getInstance().getLoadingUriForView(back);
        assertTrue(loading, loading.contains("/imagestq/" + url));

        // a day of the strip is drawn: its icon is not fetched on the UI thread
        RecyclerView strip = page.findViewById(R.id.rv_days);
        // Builds and binds day 0 through the adapter directly, so the day view exists without any
        // layout or scrolling.
        RecyclerView.ViewHolder day = strip.getAdapter().createViewHolder(strip, strip.getAdapter().getItemViewType(0));
        strip.getAdapter().bindViewHolder(day, 0);
        List<URI> onUi = new ArrayList<>();
        ProxySelector net = ProxySelector.getDefault();
        // Records the URI when the caller is on the main looper's thread, then defers to the
        // previous selector so the request still goes out as before.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread())
                    onUi.add(uri);
                return net.select(uri);
            }

            // A failed connection needs nothing recorded here.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // Drawing temp_view into a 200×600 bitmap runs its draw code on the test's thread,
            // where any network fetch would be recorded.
            day.itemView.findViewById(R.id.temp_view).draw(new Canvas(Bitmap.createBitmap(200, 600, Bitmap.Config.ARGB_8888)));
        } finally {
            // Restored in finally so the replacement selector never outlives this check, even if
            // drawing throws.
            ProxySelector.setDefault(net);
        }
        // An empty list means the draw made no network request on the UI thread.
        assertEquals(new ArrayList<URI>(), onUi);
    }

    @Test
    public void withoutPermissionThePromptAsksAndAGrantStartsLocating() {
        // No permission is granted first, so opening the tab must raise the prompt.
        openWeatherTab();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no prompt", prompt);
        assertEquals("权限提醒", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the tap on the positive button issue its permission request before that request is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        // the user allows it: the answer reaches the weather page, which starts locating
        grantLocation();
        // Robolectric does not answer the request by itself, so the grant is handed to the
        // activity with the same request code; it must travel on to the weather page.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant must lead to LocationService being started.
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aFailedFixClosesTheDialogAndLeavingStopsLocating() throws Exception {
        grantLocation();
        openWeatherTab();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The fragment's own client is read so its started state can be watched through the rest
        // of the test.
        AMapLocationClient client = weather.mLocationClient;
        assertTrue(loading.isShowing());
        waitUntil("locating", client::isStarted); // AMap starts on its own thread
        // AMap answers with a failed fix (13: no cell or Wi-Fi data, the GPS silent): the dialog
        // closes, the client keeps asking
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
        // The listener is called directly with the failed fix, in place of an answer from the
        // location client.
        weather.mLocationListener.onLocationChanged(failed);
        assertFalse("the loading dialog stays", loading.isShowing());
        assertTrue(client.isStarted());
        // the launcher closed before any good fix: locating ends with the weather page
        controller.pause().stop().destroy();
        // Cleared so that closeLauncher in the base class does not tear the launcher down a second
        // time.
        controller = null;
        // Waits, because the client may stop on its own thread after the destroy returns.
        waitUntil("locating stopped", () -> !client.isStarted());
    }
}
