package com.veldenor.calendar.assembly.calendar.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * 周视图: one row of seven days (Sunday first) drawn like MonthView. setDate(year, month) shows
 * the week of today when today is in that month, otherwise the week of the 1st. Days of the
 * neighbouring month in that week are shown grey and can be picked too. A tap reports "yyyy.M.d"
 * through MonthView.OnDatePickedListener; a horizontal swipe moves a week forward or back, and
 * when that week belongs to another month the month is reported to OnDateChangeListener.
 */
public class WeekView extends MonthView {

    /**
     * 本周中代表的那一天 (today or the 1st, moved 7 days per swipe); its month is the month shown.
     */
    private Calendar focus;

    public WeekView(Context context) {
        super(context);
        initWeek();
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWeek();
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWeek();
    }

    private void initWeek() {
        setDate(mYear, mMonth);
    }

    @Override
    public void setDate(int year, int month) {
        super.setDate(year, month);
        Calendar now = Calendar.getInstance();
        int day = 1;
        if (now.get(Calendar.YEAR) == mYear && now.get(Calendar.MONTH) + 1 == mMonth) {
            day = now.get(Calendar.DAY_OF_MONTH);
        }
        focus = Calendar.getInstance();
        focus.clear();
        focus.set(mYear, mMonth - 1, day);
    }

    @Override
    protected int getRowCount() {
        return 1;
    }

    @Override
    protected int[] getDateAt(int row, int col) {
        if (row != 0 || col < 0 || col > 6 || focus == null) {
            return null;
        }
        Calendar day = (Calendar) focus.clone();
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + col);
        return new int[]{day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * 翻页: step weeks forward (positive) or back; reports the month when it changes.
     */
    @Override
    protected void scroll(int step) {
        focus.add(Calendar.DAY_OF_MONTH, 7 * step);
        int year = focus.get(Calendar.YEAR);
        int month = focus.get(Calendar.MONTH) + 1;
        boolean changed = year != mYear || month != mMonth;
        mYear = year;
        mMonth = month;
        invalidate();
        if (changed) {
            reportDateChange();
        }
    }
}
