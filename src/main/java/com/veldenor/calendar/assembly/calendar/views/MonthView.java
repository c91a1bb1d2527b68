/*
 * Draws a month calendar as a weekday header plus a grid of day cells, and turns touches into
 * picks or page turns. getDateAt maps a cell to a date, and drawing, picking and the public
 * per-cell queries all go through it, so a subclass that overrides it together with getRowCount
 * (as WeekView does) changes all of them at once. The shown year and month, the picked date and
 * the display flags are instance state. setDate and the flag setters invalidate, so onDraw
 * repaints from that state.
 */
package com.veldenor.calendar.assembly.calendar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.veldenor.calendar.assembly.calendar.cons.DPMode;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 月视图: a header row with the weekday names (日 一 … 六, the week starts on Sunday) and a 6 x 7
 * grid of the days of the month set by setDate(year, month) (month 1-12). Cells before the 1st and
 * after the last day stay empty. Today is ringed, the picked day filled, and a fixed solar festival
 * is written under its day number.
 * A tap on a day (DPMode.SINGLE) picks it and reports "yyyy.M.d" unpadded (e.g. "2026.1.5") to
 * OnDatePickedListener; a horizontal swipe shows the next (to the left) or previous (to the right)
 * month and reports it to OnDateChangeListener. setDate itself reports nothing.
 */
public class MonthView extends View {

    /**
     * 公历节日 (fixed solar dates), key "M-d".
     */
    private static final Map<String, String> FESTIVALS = new HashMap<>();

    static {
        // Keys use unpadded numbers, so getFestival must build the same form, e.g. month 3 day 8
        // gives "3-8".
        FESTIVALS.put("1-1", "元旦");
        FESTIVALS.put("2-14", "情人节");
        FESTIVALS.put("3-8", "妇女节");
        FESTIVALS.put("3-12", "植树节");
        FESTIVALS.put("4-1", "愚人节");
        FESTIVALS.put("5-1", "劳动节");
        FESTIVALS.put("5-4", "青年节");
        FESTIVALS.put("6-1", "儿童节");
        FESTIVALS.put("7-1", "建党节");
        FESTIVALS.put("8-1", "建军节");
        FESTIVALS.put("9-10", "教师节");
        FESTIVALS.put("10-1", "国庆节");
        FESTIVALS.put("12-24", "平安夜");
        FESTIVALS.put("12-25", "圣诞节");
    }

    /**
     * Indexed by grid column; column 0 is Sunday to match getFirstDayOfWeek, and onDraw colours
     * columns 0 and 6 with the accent.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Non-leap lengths indexed by month - 1; getDaysInMonth patches February.
     */
    private static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    /**
     * Used only for dates outside the shown year and month, which MonthView's own getDateAt never
     * returns but WeekView's can.
     */
    private static final int COLOR_TEXT_OTHER = Color.parseColor("#B0B0B0");
    private static final int COLOR_WEEK = Color.parseColor("#888888");
    private static final int COLOR_ACCENT = Color.parseColor("#E8524A");
    private static final int COLOR_TODAY_BG = Color.parseColor("#FDE6E4");
    private static final int COLOR_SELECTED_TEXT = Color.WHITE;

    /**
     * 当前显示的年月 (month 1-12)
     */
    protected int mYear;
    /**
     * Kept in 1-12 by setDate through normalize; WeekView.scroll writes both fields directly.
     */
    protected int mMonth;

    /**
     * 选中的日期, selDay 0 = none
     */
    private int selYear;
    private int selMonth;
    private int selDay;

    /**
     * pickAt acts only while this is SINGLE.
     */
    private DPMode mDPMode = DPMode.SINGLE;
    /**
     * Both flags are read at draw time by festivalOf and isToday, so the public per-cell queries
     * follow them too.
     */
    private boolean festivalDisplay = true;
    private boolean todayDisplay = true;

    private OnDateChangeListener onDateChangeListener;
    private OnDatePickedListener onDatePickedListener;

    /**
     * Shared by every text and circle in onDraw; each draw step sets the size, colour, style or
     * boldness it uses before drawing, so nothing carries over from the previous cell.
     */
    private Paint textPaint;
    private Paint circlePaint;

    private float headerHeight;
    private float defaultCellHeight;
    private float dayTextSize;
    private float festivalTextSize;
    private float weekTextSize;

    /**
     * Distance in px below which a movement still counts as a tap; downX/downY keep the
     * ACTION_DOWN position that MOVE and UP measure against.
     */
    private int touchSlop;
    private float downX;
    private float downY;

    public MonthView(Context context) {
        super(context);
        init(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts on the current month; all sizes are converted once here from dp/sp with the display
     * metrics.
     */
    private void init(Context context) {
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;

        headerHeight = dp(28);
        defaultCellHeight = dp(48);
        dayTextSize = sp(16);
        festivalTextSize = sp(10);
        weekTextSize = sp(12);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- 日期规则

    /**
     * 闰年: divisible by 4 and not by 100, or divisible by 400.
     */
    public static boolean isLeapYear(int year) {
        // Example: 1900 is divisible by 100 but not by 400, so it is not leap; 2000 is leap.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * 一个月的天数 (month 1-12); February has 29 days in a leap year.
     */
    public static int getDaysInMonth(int year, int month) {
        if (month == 2 && isLeapYear(year)) {
            return 29;
        }
        // A month outside 1-12 indexes past the array and throws; the callers shown pass
        // normalized months.
        return DAYS_IN_MONTH[month - 1];
    }

    /**
     * 某月1日是星期几 (month 1-12): 0 = 星期日 … 6 = 星期六, which is also its column in the grid.
     */
    public static int getFirstDayOfWeek(int year, int month) {
        // GregorianCalendar months are 0-based, hence month - 1; DAY_OF_WEEK runs from SUNDAY (1)
        // to SATURDAY (7), so subtracting SUNDAY gives 0-6.
        Calendar calendar = new GregorianCalendar(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * 选中日期的文字: "yyyy.M.d" without zero padding, e.g. 2026, 1, 5 gives "2026.1.5".
     */
    public static String formatDate(int year, int month, int day) {
        return year + "." + month + "." + day;
    }

    /**
     * 公历节日 of the day (month 1-12), or null.
     */
    public static String getFestival(int month, int day) {
        // Does not check festivalDisplay; festivalOf adds that check for drawing and the per-cell
        // query.
        return FESTIVALS.get(month + "-" + day);
    }

    // ---------------------------------------------------------------- 设置

    public void setDPMode(DPMode mode) {
        this.mDPMode = mode;
    }

    /**
     * 显示 year 年 month 月 (month 1-12; 0 or 13 roll over into the year before or after).
     */
    public void setDate(int year, int month) {
        // normalize lets scroll pass mMonth ± 1 without handling year boundaries; unlike scroll,
        // no listener is called here.
        int[] ym = normalize(year, month);
        mYear = ym[0];
        mMonth = ym[1];
        invalidate();
    }

    public void setFestivalDisplay(boolean display) {
        this.festivalDisplay = display;
        invalidate();
    }

    public void setTodayDisplay(boolean display) {
        this.todayDisplay = display;
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.onDateChangeListener = listener;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.onDatePickedListener = listener;
    }

    // ---------------------------------------------------------------- 网格

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    /**
     * 日期行数: 6 for the month grid.
     */
    protected int getRowCount() {
        // Drives the cell height, onMeasure's desired height and the loop bounds in onDraw;
        // WeekView returns 1.
        return 6;
    }

    /**
     * 单元格的日期 {year, month, day}, or null for an empty cell.
     */
    protected int[] getDateAt(int row, int col) {
        // col > 6 rejects column 7, which pickAt computes for a tap at or past the right edge.
        if (row < 0 || row >= getRowCount() || col < 0 || col > 6) {
            return null;
        }
        // Cells count from the top-left and the 1st sits in column getFirstDayOfWeek. Example: if
        // the 1st is a Wednesday (3), row 0 col 3 gives 0 + 3 - 3 + 1 = 1 and row 0 col 0 gives
        // -2, which the next check turns into an empty cell.
        int day = row * 7 + col - getFirstDayOfWeek(mYear, mMonth) + 1;
        if (day < 1 || day > getDaysInMonth(mYear, mMonth)) {
            return null;
        }
        return new int[]{mYear, mMonth, day};
    }

    /**
     * 单元格显示的日 (day of month), 0 for an empty cell.
     */
    public int getDayAt(int row, int col) {
        int[] date = getDateAt(row, col);
        return date == null ? 0 : date[2];
    }

    /**
     * 单元格显示的节日, or null (none, empty cell, or festivals hidden).
     */
    public String getFestivalAt(int row, int col) {
        return festivalOf(getDateAt(row, col));
    }

    private String festivalOf(int[] date) {
        if (!festivalDisplay || date == null) {
            return null;
        }
        return getFestival(date[1], date[2]);
    }

    /**
     * 单元格是否标为今天 (false when today is not shown).
     */
    public boolean isTodayAt(int row, int col) {
        return isToday(getDateAt(row, col));
    }

    /**
     * Reads the clock on each call, so a view left open past midnight moves the today mark on its
     * next repaint.
     */
    private boolean isToday(int[] date) {
        if (!todayDisplay || date == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        return date[0] == now.get(Calendar.YEAR) && date[1] == now.get(Calendar.MONTH) + 1
                && date[2] == now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 单元格的位置 (px, in this view), below the weekday header.
     */
    public RectF getCellRect(int row, int col) {
        // pickAt inverts this same geometry: the width split into seven columns and the height
        // below the header split into getRowCount rows.
        float cellWidth = getWidth() / 7f;
        float cellHeight = (getHeight() - headerHeight) / getRowCount();
        float left = col * cellWidth;
        float top = headerHeight + row * cellHeight;
        return new RectF(left, top, left + cellWidth, top + cellHeight);
    }

    // ---------------------------------------------------------------- 翻页

    /**
     * 翻页: step months forward (positive) or back, then reports the month shown.
     */
    protected void scroll(int step) {
        // setDate normalizes first, so the listener sees the new month, e.g. January 2026 with
        // step -1 reports 2025, 12.
        setDate(mYear, mMonth + step);
        reportDateChange();
    }

    /**
     * 报告当前显示的年月
     */
    protected void reportDateChange() {
        if (onDateChangeListener != null) {
            onDateChangeListener.onDateChange(mYear, mMonth);
        }
    }

    /**
     * Works on a month index counted from year 0, so month overflow carries into the year.
     * Example: 2026, 13 gives index 24324, i.e. 2027, month 1; 2026, 0 gives 24311, i.e. 2025, 12.
     * Java's % keeps the dividend's sign, so the m < 0 branch only runs for a negative index.
     */
    private static int[] normalize(int year, int month) {
        int index = year * 12 + (month - 1);
        int y = index / 12;
        int m = index % 12;
        if (m < 0) {
            m += 12;
            y--;
        }
        return new int[]{y, m + 1};
    }

    // ---------------------------------------------------------------- 绘制

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        // An UNSPECIFIED width falls back to the screen width instead of 0.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Desired height is the header plus rows of default height: 28 + 6 × 48 = 316 dp for a
        // month and 76 dp for WeekView's single row. resolveSize lets an exact or smaller parent
        // limit win, and onDraw then stretches the cells to the actual height.
        int desired = (int) Math.ceil(headerHeight + getRowCount() * defaultCellHeight);
        setMeasuredDimension(width, resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;

        // 星期
        textPaint.setTextSize(weekTextSize);
        textPaint.setFakeBoldText(false);
        for (int col = 0; col < 7; col++) {
            // Weekend columns (Sunday 0, Saturday 6) use the accent colour.
            textPaint.setColor(col == 0 || col == 6 ? COLOR_ACCENT : COLOR_WEEK);
            drawCentered(canvas, WEEK_NAMES[col], col * cellWidth + cellWidth / 2, headerHeight / 2);
        }

        // Only cells with a date are drawn; empty cells get neither a circle nor text.
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < 7; col++) {
                int[] date = getDateAt(row, col);
                if (date != null) {
                    drawDay(canvas, row, col, date);
                }
            }
        }
    }

    private void drawDay(Canvas canvas, int row, int col, int[] date) {
        RectF rect = getCellRect(row, col);
        float cx = rect.centerX();
        float cy = rect.centerY();
        // The circle fits the shorter side less a 3 dp margin, so it stays inside its cell.
        float radius = Math.min(rect.width(), rect.height()) / 2 - dp(3);

        // Compares the whole date, so a pick is highlighted only while its own month or week is
        // shown; selDay 0 never matches a real day.
        boolean selected = date[0] == selYear && date[1] == selMonth && date[2] == selDay;
        boolean today = isToday(date);
        boolean inMonth = date[0] == mYear && date[1] == mMonth;

        int textColor = inMonth ? COLOR_TEXT : COLOR_TEXT_OTHER;
        // Selection wins over today: a picked today gets the filled accent circle, not the ring.
        if (selected) {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(COLOR_ACCENT);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            textColor = COLOR_SELECTED_TEXT;
        } else if (today) {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(COLOR_TODAY_BG);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(dp(1.5f));
            circlePaint.setColor(COLOR_ACCENT);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            textColor = COLOR_ACCENT;
        }

        String festival = festivalOf(date);
        // With a festival the number moves up 0.3 of the radius and the festival is drawn 0.45
        // below centre, so both fit in the circle.
        float dayY = festival == null ? cy : cy - radius * 0.3f;

        textPaint.setTextSize(dayTextSize);
        textPaint.setFakeBoldText(today || selected);
        textPaint.setColor(textColor);
        drawCentered(canvas, String.valueOf(date[2]), cx, dayY);

        if (festival != null) {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSize(festivalTextSize);
            float maxWidth = rect.width() - dp(2);
            float width = textPaint.measureText(festival);
            // Shrinks the size in proportion so the text fits the cell width less 2 dp, e.g. text
            // measuring 60 px with 40 px available is drawn at 10sp × 40/60; the width > 0 test
            // avoids a zero divisor.
            if (width > maxWidth && width > 0) {
                textPaint.setTextSize(festivalTextSize * maxWidth / width);
            }
            textPaint.setColor(selected ? COLOR_SELECTED_TEXT : COLOR_ACCENT);
            drawCentered(canvas, festival, cx, cy + radius * 0.45f);
        }
    }

    /**
     * 文字以 (cx, cy) 为中心
     */
    private void drawCentered(Canvas canvas, String text, float cx, float cy) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down by half the glyph height and centres the text on cy.
        float baseline = cy - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, cx, baseline, textPaint);
    }

    // ---------------------------------------------------------------- 触摸

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true claims the gesture so that MOVE and UP arrive here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // 横向滑动时不让外层的滚动控件拦截
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe must be mostly horizontal and longer than both the slop and a fifth of
                // the width, e.g. 216 px on a 1080 px view; dx < 0 means the finger moved left,
                // which shows the next page.
                if (Math.abs(dx) > Math.max(touchSlop, getWidth() / 5f) && Math.abs(dx) > Math.abs(dy)) {
                    scroll(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    pickAt(event.getX(), event.getY());
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * 点击 (x, y): picks the day of that cell (nothing for the header or an empty cell).
     */
    private void pickAt(float x, float y) {
        // The width check stops the column division from running before layout has given the view
        // a size.
        if (mDPMode != DPMode.SINGLE || y < headerHeight || getWidth() <= 0) {
            return;
        }
        float cellHeight = (getHeight() - headerHeight) / getRowCount();
        // Truncation maps coordinates to cells; x at the right edge gives column 7 and y at the
        // bottom edge gives row getRowCount, and getDateAt rejects both.
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - headerHeight) / cellHeight);
        int[] date = getDateAt(row, col);
        if (date == null) {
            return;
        }
        // The full date is kept, so the highlight follows that date and not a cell position when
        // the page changes.
        selYear = date[0];
        selMonth = date[1];
        selDay = date[2];
        invalidate();
        if (onDatePickedListener != null) {
            onDatePickedListener.onDatePicked(formatDate(selYear, selMonth, selDay));
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Unlike dp, sp also applies the user's font scale, so text sizes follow the system font
     * setting.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * 月份改变 (month 1-12)
     */
    public interface OnDateChangeListener {
        void onDateChange(int year, int month);
    }

    /**
     * 选中日期, date as "yyyy.M.d"
     */
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }
}
