package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Stand-in for Android-PickerView: builder of the three-level linked options picker.
 */
public class OptionsPickerBuilder {
    private final PickerOptions mPickerOptions = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mPickerOptions.context = context;
        mPickerOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) { mPickerOptions.textContentTitle = text; return this; }

    public OptionsPickerBuilder setTitleSize(int size) { mPickerOptions.textSizeTitle = size; return this; }

    public OptionsPickerBuilder setTitleColor(int color) { mPickerOptions.textColorTitle = color; return this; }

    public OptionsPickerBuilder setCancelText(String text) { mPickerOptions.textContentCancel = text; return this; }

    public OptionsPickerBuilder setSubmitText(String text) { mPickerOptions.textContentConfirm = text; return this; }

    public OptionsPickerBuilder setCancelColor(int color) { mPickerOptions.textColorCancel = color; return this; }

    public OptionsPickerBuilder setSubmitColor(int color) { mPickerOptions.textColorConfirm = color; return this; }

    public OptionsPickerBuilder setContentTextSize(int size) { mPickerOptions.textSizeContent = size; return this; }

    public OptionsPickerBuilder setTextColorCenter(int color) { mPickerOptions.textColorCenter = color; return this; }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) { mPickerOptions.lineSpacingMultiplier = multiplier; return this; }

    public OptionsPickerBuilder setDividerColor(int color) { mPickerOptions.dividerColor = color; return this; }

    /** 第一级默认选中项 */
    public OptionsPickerBuilder setSelectOptions(int option1) { mPickerOptions.option1 = option1; return this; }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mPickerOptions);
    }
}
