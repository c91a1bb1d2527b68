/*
 * Checks the calendar tab against the device clock. The month view opens on the current month with
 * today marked. A tap on a day shows its formatted date in a toast and sets the weekday line and
 * the content items below. A left swipe moves to the next month, and January shows its New Year
 * festival. Taps go to the centre of the rectangle the view reports for a cell, and cell finds a
 * day's position by scanning the six-by-seven grid.
 */
package com.veldenor.calendar.tabs;

import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.assembly.calendar.ContentItemViewAbs;
import com.veldenor.calendar.assembly.calendar.views.MonthView;
import com.veldenor.calendar.view.fragment.mainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The calendar tab: this month with today, another month, picking a day. */
public class CalendarTabTest extends TabsTestBase {

    @Test
    public void monthShowsTodayAndPickedDays() {
        mainFragment page = openTab(R.id.tab_rili, mainFragment.class);
        MonthView month = page.getView().findViewById(R.id.month_calendar);
        TextView week = page.getView().findViewById(R.id.week_text);
        LinearLayout items = page.getView().findViewById(R.id.content_layout);
        // Cell rectangles and drags need a laid-out view, so the test waits for a non-zero width.
        waitUntil("month laid out", () -> month.getWidth() > 0);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), month.getYear());
        assertEquals(now.get(Calendar.MONTH) + 1, month.getMonth());
        int[] today = cell(month, now.get(Calendar.DAY_OF_MONTH));
        assertTrue(month.isTodayAt(today[0], today[1]));
        // Before any day is picked the content layout holds 20 items; after the 15th of next month
        // is picked only two remain.
        assertEquals(20, items.getChildCount());

        // today: no weekday line
        tap(month, today);
        // Picking today leaves the weekday line invisible.
        assertEquals(View.INVISIBLE, week.getVisibility());
        assertEquals(MonthView.formatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)), ShadowToast.getTextOfLatestToast());

        // a swipe to the left shows the next month; the 15th there is picked
        drag(month, month.getWidth() * 0.9f, month.getHeight() / 2f, month.getWidth() * 0.1f, month.getHeight() / 2f);
        // The expected month is computed from the 15th with Calendar, so adding a month never
        // overflows a short month and December rolls into January of the next year.
        Calendar day = Calendar.getInstance();
        day.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 15);
        day.add(Calendar.MONTH, 1);
        assertEquals(day.get(Calendar.MONTH) + 1, month.getMonth());
        assertEquals(day.get(Calendar.YEAR), month.getYear());
        tap(month, cell(month, 15));
        assertEquals(View.VISIBLE, week.getVisibility());
        // The weekday name uses the default locale's full form.
        assertEquals(new SimpleDateFormat("EEEE").format(day.getTime()), week.getText().toString());
        assertEquals(2, items.getChildCount());
        assertTrue(items.getChildAt(0) instanceof ContentItemViewAbs && items.getChildAt(1) instanceof ContentItemViewAbs);
        assertEquals(MonthView.formatDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, 15),
                ShadowToast.getTextOfLatestToast());

        // Moving to January of the shown year, the 1st there must carry 元旦.
        month.setDate(month.getYear(), 1);
        int[] newYear = cell(month, 1);
        assertEquals("元旦", month.getFestivalAt(newYear[0], newYear[1]));
    }

    /** {row, col} of the day in the month shown. */
    static int[] cell(MonthView month, int day) {
        // Scans six rows of seven columns and returns the first match; cells of value 0 never
        // match a real day.
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 7; col++)
                if (month.getDayAt(row, col) == day)
                    return new int[]{row, col};
        // A day not in the shown month fails the test instead of returning a cell.
        throw new AssertionError("no cell for day " + day);
    }

    private static void tap(MonthView month, int[] cell) {
        // A tap is a drag with no movement at the cell centre. idle then runs what the tap posted
        // to the main looper, so the toast and text are set before the asserts.
        RectF r = month.getCellRect(cell[0], cell[1]);
        drag(month, r.centerX(), r.centerY(), r.centerX(), r.centerY());
        idle();
    }
}
