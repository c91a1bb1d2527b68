package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView: date/time wheels (tags "year", "month", "day", "hour", "min", "second";
 * wheel values are the real numbers, month 1-12), the ones setType leaves out are hidden and keep the
 * value of setDate (default now). The wheels stay inside setRangDate (default 1900 to 2100): each wheel's range is
 * narrowed where the wheels before it sit on the range's first or last value, and the day wheel follows
 * the month's length. Confirm ("btnSubmit") calls onTimeSelect(date, null).
 */
public class TimePickerView extends BasePickerView {
    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};
    private final Wheel[] wheels = new Wheel[6];
    private final int[] start, end;

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar s = options.startDate, e = options.endDate;
        if (s == null) {
            s = Calendar.getInstance();
            s.set(1900, 0, 1, 0, 0, 0);
        }
        if (e == null) {
            e = Calendar.getInstance();
            e.set(2100, 11, 31, 23, 59, 59);
        }
        if (s.after(e)) {
            Calendar t = s;
            s = e;
            e = t;
        }
        start = fields(s);
        end = fields(e);
        for (int i = 0; i < 6; i++) {
            String label = options.labels != null && i < options.labels.length ? options.labels[i] : null;
            wheels[i] = addWheel(TAGS[i], options.isCenterLabel ? label : null);
            boolean visible = options.type != null && i < options.type.length && options.type[i];
            wheels[i].setVisibility(visible ? View.VISIBLE : View.GONE);
            View labelView = wheelsLayout.findViewWithTag(TAGS[i] + "_label");
            if (labelView != null) labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        relink(fields(options.date != null ? options.date : Calendar.getInstance()));
    }

    private static int[] fields(Calendar c) {
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    @Override
    protected void onWheelChanged() {
        if (wheels[5] == null) return;  // 构造中
        relink(values());
    }

    private int[] values() {
        int[] v = new int[6];
        for (int i = 0; i < 6; i++) v[i] = wheels[i].getValue();
        return v;
    }

    /** 从年到秒依次定出每列的范围并选中(范围外取最近端点) */
    private void relink(int[] v) {
        updating = true;
        try {
            boolean atStart = true, atEnd = true;
            for (int i = 0; i < 6; i++) {
                int min, max;
                switch (i) {
                    case 0: min = start[0]; max = end[0]; break;
                    case 1: min = 1; max = 12; break;
                    case 2: min = 1; max = daysOfMonth(v[0], v[1]); break;
                    case 3: min = 0; max = 23; break;
                    default: min = 0; max = 59; break;
                }
                if (atStart) min = Math.max(min, start[i]);
                if (atEnd) max = Math.min(max, end[i]);
                if (max < min) max = min;
                v[i] = setRange(wheels[i], min, max, texts(i, min, max), v[i]);
                atStart &= v[i] == start[i];
                atEnd &= v[i] == end[i];
            }
        } finally {
            updating = false;
        }
    }

    private static int daysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 每项的文字; 不是 isCenterLabel 时每项都带单位 */
    private String[] texts(int field, int min, int max) {
        String label = !mPickerOptions.isCenterLabel && mPickerOptions.labels != null
                && field < mPickerOptions.labels.length && mPickerOptions.labels[field] != null ? mPickerOptions.labels[field] : "";
        String[] texts = new String[max - min + 1];
        for (int i = 0; i < texts.length; i++) {
            int n = min + i;
            texts[i] = (field >= 3 && n < 10 ? "0" + n : String.valueOf(n)) + label;
        }
        return texts;
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener == null) return;
        int[] v = values();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), null);
    }
}
