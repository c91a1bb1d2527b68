/*
 * Edits three weather display settings, language, text size and temperature unit, with one
 * RadioGroup each. bindSetting checks the buttons from ContentUtil's current values before any
 * listener is attached. Each listener maps the checked id to a string constant, writes it to
 * ContentUtil and saves it with SpUtils. Language and unit also raise ContentUtil.CHANGE_LANG or
 * UNIT_CHANGE, but only when the value actually changes. The static loadSetting copies the saved
 * strings back into ContentUtil.
 */
package com.veldenor.calendar.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toolbar;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.ContentUtil;
import com.veldenor.calendar.utils.SpUtils;

/**
 * 天气设置：语言、字号、温度单位。
 * 选择后立即写入 ContentUtil 并保存到 SpUtils，天气页(weatherFragment)在 onResume 时按变更标记应用。
 */
public class SettingActivity extends activity_base {

    // SpUtils 中保存设置用的键
    private static final String SP_KEY_LANG = "weather_setting_lang";
    private static final String SP_KEY_TESI = "weather_setting_tesi";
    private static final String SP_KEY_UNIT = "weather_setting_unit";

    // 语言：跟随系统 / 中文 / 英文
    private static final String LANG_SYS = "sys";
    private static final String LANG_ZH = "zh";
    private static final String LANG_EN = "en";
    // 字号：小 / 标准 / 大
    private static final String TESI_SMALL = "small";
    private static final String TESI_NORMAL = "normal";
    private static final String TESI_LARGE = "large";
    // 温度单位：摄氏 / 华氏
    private static final String UNIT_C = "c";
    private static final String UNIT_F = "f";

    RadioGroup rg_lang;
    RadioGroup rg_textsize;
    RadioGroup rg_unit;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void ClickRightBtn() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.setTitle(getString(R.string.scrb_setting_title));
        this.showBackIcon(true);

        rg_lang = (RadioGroup) findViewById(R.id.rg_lang);
        rg_textsize = (RadioGroup) findViewById(R.id.rg_textsize);
        rg_unit = (RadioGroup) findViewById(R.id.rg_unit);

        //选中当前的设置(启动时已由 loadSetting 读回)，再接上监听
        bindSetting();

        // Listeners are attached only after bindSetting, so its check calls save nothing and raise
        // no change flag.
        rg_lang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the Chinese or English button, including the follow-system
                // button, maps to "sys".
                String lang = LANG_SYS;
                if (checkedId == R.id.rb_lang_zh) {
                    lang = LANG_ZH;
                } else if (checkedId == R.id.rb_lang_en) {
                    lang = LANG_EN;
                }
                // The case-insensitive comparison skips the write and leaves CHANGE_LANG alone
                // when the current value is selected again.
                if (!lang.equalsIgnoreCase(ContentUtil.APP_SETTING_LANG)) {
                    ContentUtil.APP_SETTING_LANG = lang;
                    //天气页返回时按新语言重新获取城市名
                    ContentUtil.CHANGE_LANG = true;
                    SpUtils.putString(SettingActivity.this, SP_KEY_LANG, lang);
                }
            }
        });

        rg_textsize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unlike the other two groups, text size is written and saved on every check with
                // no comparison, and no flag is set.
                String tesi = TESI_NORMAL;
                if (checkedId == R.id.rb_size_small) {
                    tesi = TESI_SMALL;
                } else if (checkedId == R.id.rb_size_large) {
                    tesi = TESI_LARGE;
                }
                //天气页比较 APP_PRI_TESI 与 APP_SETTING_TESI 决定是否重设字号
                ContentUtil.APP_SETTING_TESI = tesi;
                SpUtils.putString(SettingActivity.this, SP_KEY_TESI, tesi);
            }
        });

        rg_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the Fahrenheit button yields "f"; every other id yields "c".
                String unit = checkedId == R.id.rb_unit_f ? UNIT_F : UNIT_C;
                if (!unit.equalsIgnoreCase(ContentUtil.APP_SETTING_UNIT)) {
                    ContentUtil.APP_SETTING_UNIT = unit;
                    //天气页返回时切换单位
                    ContentUtil.UNIT_CHANGE = true;
                    SpUtils.putString(SettingActivity.this, SP_KEY_UNIT, unit);
                }
            }
        });
    }

    /**
     * 按 ContentUtil 当前的设置选中各单选项
     */
    private void bindSetting() {
        // Any stored language other than zh or en, such as "sys" or an unknown string, checks the
        // follow-system button.
        if (LANG_ZH.equalsIgnoreCase(ContentUtil.APP_SETTING_LANG)) {
            rg_lang.check(R.id.rb_lang_zh);
        } else if (LANG_EN.equalsIgnoreCase(ContentUtil.APP_SETTING_LANG)) {
            rg_lang.check(R.id.rb_lang_en);
        } else {
            rg_lang.check(R.id.rb_lang_sys);
        }

        // "small"、"large" 以外的值都按标准字号
        if (TESI_SMALL.equalsIgnoreCase(ContentUtil.APP_SETTING_TESI)) {
            rg_textsize.check(R.id.rb_size_small);
        } else if (TESI_LARGE.equalsIgnoreCase(ContentUtil.APP_SETTING_TESI)) {
            rg_textsize.check(R.id.rb_size_large);
        } else {
            rg_textsize.check(R.id.rb_size_normal);
        }

        // Any unit other than "f", in any case, checks Celsius.
        if (UNIT_F.equalsIgnoreCase(ContentUtil.APP_SETTING_UNIT)) {
            rg_unit.check(R.id.rb_unit_f);
        } else {
            rg_unit.check(R.id.rb_unit_c);
        }
    }

    /**
     * 把保存的天气设置读回 ContentUtil(没有保存过的项保持原值)，不置变更标记。
     * 应用启动时(天气页创建之前)调用一次，设置即可跨重启生效。
     */
    public static void loadSetting(Context context) {
        // A null context leaves every ContentUtil value as it was.
        if (context == null) return;
        String lang = SpUtils.getString(context, SP_KEY_LANG, null);
        // A missing key reads back as the null default, and an empty string is skipped as well, so
        // ContentUtil keeps its current value for that item; other strings are copied without
        // validation.
        if (lang != null && lang.length() > 0) {
            ContentUtil.APP_SETTING_LANG = lang;
        }
        String tesi = SpUtils.getString(context, SP_KEY_TESI, null);
        if (tesi != null && tesi.length() > 0) {
            ContentUtil.APP_SETTING_TESI = tesi;
        }
        String unit = SpUtils.getString(context, SP_KEY_UNIT, null);
        if (unit != null && unit.length() > 0) {
            ContentUtil.APP_SETTING_UNIT = unit;
        }
    }
}
