package com.veldenor.calendar.weather;

import com.veldenor.calendar.common.ContentUtil;
import com.veldenor.calendar.server.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;

/** The started LocationService keeps the latest fix in ContentUtil.NOW_LON / NOW_LAT, until it is destroyed. */
public class LocationServiceTest extends WeatherTestBase {

    @Test
    public void aGpsFixLandsInNowLonLat() throws Exception {
        grantLocation();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        gpsNearBeijingUntil("a fix", () -> ContentUtil.NOW_LON != 0);
        // AMap answers in China's GCJ-02 coordinates: a few hundred metres off the GPS's WGS-84
        assertEquals(116.40, ContentUtil.NOW_LON, 0.01);
        assertEquals(39.90, ContentUtil.NOW_LAT, 0.01);

        // destroyed: the fixes that follow land nowhere
        service.destroy();
        ContentUtil.NOW_LON = 0;
        int[] seconds = {0};
        gpsNearBeijingUntil("20 s of fixes", () -> ++seconds[0] >= 20);
        assertEquals(0, ContentUtil.NOW_LON, 0);
    }
}
