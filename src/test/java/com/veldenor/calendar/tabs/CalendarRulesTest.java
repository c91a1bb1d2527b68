/*
 * Checks MonthView's static date helpers, then the MonthView and WeekView grids and swipes. The
 * first test feeds known dates to the leap-year, month-length, first-weekday, formatting and
 * fixed-festival helpers. The second builds the views directly and sets a month or week. It reads
 * day numbers and festival names by grid cell, then sends drags to check which neighbouring month
 * or week each direction moves to and what the date listener reports.
 */
package com.veldenor.calendar.tabs;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.assembly.calendar.views.MonthView;
import com.veldenor.calendar.assembly.calendar.views.WeekView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.veldenor.calendar.assembly.calendar.views.MonthView.formatDate;
import static com.veldenor.calendar.assembly.calendar.views.MonthView.getDaysInMonth;
import static com.veldenor.calendar.assembly.calendar.views.MonthView.getFestival;
import static com.veldenor.calendar.assembly.calendar.views.MonthView.getFirstDayOfWeek;
import static com.veldenor.calendar.assembly.calendar.views.MonthView.isLeapYear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The date rules MonthView and WeekView draw and report by. */
public class CalendarRulesTest extends AppTestBase {

    @Test
    public void dateRules() {
        // Leap-year cases: divisible by 4 (2024), by 400 (2000), a century not divisible by 400
        // (1900), and an ordinary year (2023).
        assertTrue(isLeapYear(2024));
        assertTrue(isLeapYear(2000));
        assertFalse(isLeapYear(1900));
        assertFalse(isLeapYear(2023));
        assertEquals(29, getDaysInMonth(2024, 2));
        // February 1900 has 28 days because 1900 is not a leap year.
        assertEquals(28, getDaysInMonth(1900, 2));
        assertEquals(30, getDaysInMonth(2023, 4));
        assertEquals(31, getDaysInMonth(2023, 12));
        // 0 = Sunday: 2023-10-01 was a Sunday, 2024-01-01 a Monday, 2022-01-01 a Saturday
        assertEquals(0, getFirstDayOfWeek(2023, 10));
        assertEquals(1, getFirstDayOfWeek(2024, 1));
        assertEquals(6, getFirstDayOfWeek(2022, 1));
        // Month and day are written without zero padding: month 1, day 5 gives 2026.1.5.
        assertEquals("2026.1.5", formatDate(2026, 1, 5));
        assertEquals("2024.12.25", formatDate(2024, 12, 25));
        assertEquals("元旦", getFestival(1, 1));
        assertEquals("国庆节", getFestival(10, 1));
        // A day with no fixed festival gives null.
        assertNull(getFestival(1, 2));
    }

    @Test
    public void gridsAndSwipes() {
        List<String> reported = new ArrayList<>();
        MonthView month = new MonthView(RuntimeEnvironment.getApplication());
        // The listener records "year.month" strings, so the reported sequence can be compared as a
        // list.
        month.setOnDateChangeListener((y, m) -> reported.add(y + "." + m));
        month.setDate(2024, 2); // Thursday the 1st, 29 days
        // Cells outside the month hold 0. February 2024 starts in column 4, so day d sits at index
        // 4 + d - 1. Day 29 is index 32, which is row 4, column 4, and the next cell is 0.
        assertEquals(0, month.getDayAt(0, 3));
        assertEquals(1, month.getDayAt(0, 4));
        assertEquals(29, month.getDayAt(4, 4));
        assertEquals(0, month.getDayAt(4, 5));
        // February 14 is index 4 + 13 = 17, which is row 2, column 3.
        assertEquals("情人节", month.getFestivalAt(2, 3));
        month.setFestivalDisplay(false);
        // With festival display off, the same cell gives null.
        assertNull(month.getFestivalAt(2, 3));
        // Month 13 rolls over to January 2025; the list stays empty, so setDate reports nothing.
        month.setDate(2024, 13); // rolls over, reports nothing
        assertEquals(2025, month.getYear());
        assertEquals(1, month.getMonth());
        // Dragging right moves back to December 2024 and dragging left returns to January 2025, so
        // exactly these two moves are reported.
        TabsTestBase.drag(month, 10, 100, 300, 100); // to the right: the month before
        TabsTestBase.drag(month, 300, 100, 10, 100); // to the left: the month after
        assertEquals(Arrays.asList("2024.12", "2025.1"), reported);

        // the week of 2024-03-01 (a Friday) runs from Sunday 02-25; a week back is February
        reported.clear();
        WeekView week = new WeekView(RuntimeEnvironment.getApplication());
        week.setOnDateChangeListener((y, m) -> reported.add(y + "." + m));
        week.setDate(2024, 3);
        // Column 0 is Sunday the 25th and column 5 Friday the 1st; row 1 holds 0 because the week
        // view fills one row only.
        assertEquals(25, week.getDayAt(0, 0));
        assertEquals(1, week.getDayAt(0, 5));
        assertEquals(0, week.getDayAt(1, 0));
        TabsTestBase.drag(week, 10, 20, 300, 20);
        // Dragging right goes back one week: 25 - 7 = 18.
        assertEquals(18, week.getDayAt(0, 0));
        TabsTestBase.drag(week, 300, 20, 10, 20);
        // The week back, starting February 18, reports 2024.2; the drag forward returns to the
        // week of March 1 and reports 2024.3.
        assertEquals(Arrays.asList("2024.2", "2024.3"), reported);
    }
}
