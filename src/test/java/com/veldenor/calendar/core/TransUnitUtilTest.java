/*
 * Checks TransUnitUtil's Celsius-to-Fahrenheit rounding and China AQI calculation at chosen
 * values, including unusable input.
 */
package com.veldenor.calendar.core;

import com.veldenor.calendar.AppTestBase;

import org.junit.Test;

import static com.veldenor.calendar.controller.common.TransUnitUtil.getCNIAQI;
import static com.veldenor.calendar.controller.common.TransUnitUtil.getF;
import static org.junit.Assert.assertEquals;

/** °C to °F, China AQI from a concentration. */
public class TransUnitUtilTest extends AppTestBase {

    @Test
    public void celsiusToFahrenheitRoundsToTheNearestDegree() {
        assertEquals(77, getF("25"));
        assertEquals(-40, getF("-40"));
        assertEquals(27, getF("-3")); // 26.6
        // Text that is not a number gives 0 instead of throwing.
        assertEquals(0, getF("晴"));
    }

    @Test
    public void aqiAtTheBreakpoints() {
        // a segment keeps its upper bound; just above it the next segment starts, rounded up
        assertEquals(50, getCNIAQI(35, "pm25"));
        assertEquals(51, getCNIAQI(35.1, "pm25"));
        assertEquals(100, getCNIAQI(75, "pm25"));
        assertEquals(150, getCNIAQI(115, "pm25"));
        assertEquals(200, getCNIAQI(150, "pm25"));
        assertEquals(400, getCNIAQI(350, "pm25"));
        // A concentration above the top breakpoint is capped at 500.
        assertEquals(500, getCNIAQI(900, "pm25"));
        assertEquals(100, getCNIAQI(150, "pm10"));
        assertEquals(150, getCNIAQI(35, "co"));
        assertEquals(0, getCNIAQI(0, "pm25"));
        // The pollutant key must be spelled pm25; the unknown key pm2.5 gives 0.
        assertEquals(0, getCNIAQI(40, "pm2.5"));
    }
}
