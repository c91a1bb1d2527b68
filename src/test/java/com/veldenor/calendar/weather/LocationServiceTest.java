package com.veldenor.calendar.weather;

import com.veldenor.calendar.common.ContentUtil;
import com.veldenor.calendar.server.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** J7: the started LocationService keeps the latest fix in ContentUtil.NOW_LON / NOW_LAT. */
public class LocationServiceTest extends WeatherTestBase {

    @Test
    public void aGpsFixLandsInNowLonLat() throws Exception {
        grantLocation();
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        gpsNearBeijingUntil("a fix", () -> ContentUtil.NOW_LON != 0);
        // AMap answers in China's GCJ-02 coordinates: a few hundred metres off the GPS's WGS-84
        assertEquals(116.40, ContentUtil.NOW_LON, 0.01);
        assertEquals(39.90, ContentUtil.NOW_LAT, 0.01);
    }
}
