package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView: builder of the date/time picker (year to second, per setType).
 */
public class TimePickerBuilder {
    private final PickerOptions mPickerOptions = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mPickerOptions.context = context;
        mPickerOptions.timeSelectListener = listener;
    }

    /** 年、月、日、时、分、秒 各列是否显示 */
    public TimePickerBuilder setType(boolean[] type) { mPickerOptions.type = type; return this; }

    public TimePickerBuilder setCancelText(String text) { mPickerOptions.textContentCancel = text; return this; }

    public TimePickerBuilder setSubmitText(String text) { mPickerOptions.textContentConfirm = text; return this; }

    public TimePickerBuilder setTitleSize(int size) { mPickerOptions.textSizeTitle = size; return this; }

    public TimePickerBuilder setTitleText(String text) { mPickerOptions.textContentTitle = text; return this; }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { mPickerOptions.cancelable = cancelable; return this; }

    public TimePickerBuilder isCyclic(boolean cyclic) { mPickerOptions.cyclic = cyclic; return this; }

    public TimePickerBuilder setTitleColor(int color) { mPickerOptions.textColorTitle = color; return this; }

    public TimePickerBuilder setCancelColor(int color) { mPickerOptions.textColorCancel = color; return this; }

    public TimePickerBuilder setSubmitColor(int color) { mPickerOptions.textColorConfirm = color; return this; }

    /** 初始选中的时间 */
    public TimePickerBuilder setDate(Calendar date) { mPickerOptions.date = date; return this; }

    /** 可选的起止时间 */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mPickerOptions.startDate = startDate;
        mPickerOptions.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mPickerOptions.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** true: 单位只显示在中间一列旁; false: 每一项都带单位 */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) { mPickerOptions.isCenterLabel = isCenterLabel; return this; }

    /** false: 贴着屏幕底部显示; true: 居中对话框 */
    public TimePickerBuilder isDialog(boolean isDialog) { mPickerOptions.isDialog = isDialog; return this; }

    public TimePickerView build() {
        return new TimePickerView(mPickerOptions);
    }
}
