package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Stand-in for Android-PickerView: three linked option wheels (tags "options1", "options2", "options3").
 * Level 2 shows options2Items.get(option1), level 3 options3Items.get(option1).get(option2); each item's
 * text is its toString(). Changing a wheel (scroll or setValue) refills the wheels after it, keeping their
 * index where it still fits. Confirm ("btnSubmit") calls onOptionsSelect(option1, option2, option3, null).
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final Wheel wheel1, wheel2, wheel3;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel("options1", null);
        wheel2 = addWheel("options2", null);
        wheel3 = addWheel("options3", null);
        relink(0, 0, 0);
    }

    /** 三级联动数据; 第一级选中 setSelectOptions 给的项 */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        relink(mPickerOptions.option1, 0, 0);
    }

    @Override
    protected void onWheelChanged() {
        if (wheel3 == null) return;  // 构造中
        relink(wheel1.getValue(), wheel2.getValue(), wheel3.getValue());
    }

    private void relink(int o1, int o2, int o3) {
        updating = true;
        try {
            o1 = fill(wheel1, options1Items, o1);
            List<T> items2 = options2Items == null ? null : (o1 < options2Items.size() ? options2Items.get(o1) : null);
            o2 = fill(wheel2, options2Items, items2, o2);
            List<T> items3 = null;
            if (options3Items != null && o1 < options3Items.size() && options3Items.get(o1) != null
                    && o2 < options3Items.get(o1).size()) {
                items3 = options3Items.get(o1).get(o2);
            }
            fill(wheel3, options3Items, items3, o3);
        } finally {
            updating = false;
        }
    }

    private int fill(Wheel wheel, List<T> items, int value) {
        return fill(wheel, items, items, value);
    }

    /** level 为 null: 该级不存在, 隐藏该列; items 为空: 显示一个空项 */
    private int fill(Wheel wheel, Object level, List<T> items, int value) {
        wheel.setVisibility(level == null ? View.GONE : View.VISIBLE);
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            String s = item == null ? null : item.toString();
            texts[i] = s == null ? "" : s;
        }
        return setRange(wheel, 0, texts.length - 1, texts, value);
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), null);
        }
    }
}
