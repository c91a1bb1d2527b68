package com.veldenor.calendar.common;

import java.util.Locale;

/**
 * 天气页面共用的状态：当前位置与城市、设置项(语言、字号、单位)及其变更标记
 */
public class ContentUtil {

    // 当前定位的经纬度(LocationService 与天气页更新，定位前为 0)
    public static double NOW_LON;
    public static double NOW_LAT;
    // 当前定位城市
    public static String NOW_CITY_ID = "";
    public static String NOW_CITY_NAME = "";

    // 系统语言，如 "zh"、"en"
    public static String SYS_LANG = Locale.getDefault().getLanguage();

    // 设置：语言 "sys" 跟随系统 / "zh" / "en"
    public static String APP_SETTING_LANG = "sys";
    // 设置：字号 "small" / "normal" / "large"
    public static String APP_SETTING_TESI = "normal";
    // 天气页上次应用的字号
    public static String APP_PRI_TESI = "normal";
    // 设置：温度单位 "c" 摄氏 / "f" 华氏
    public static String APP_SETTING_UNIT = "c";

    // 变更标记：设置或城市改变后置 true，天气页 onResume 处理后复位
    public static boolean CHANGE_LANG = false;
    public static boolean CITY_CHANGE = false;
    public static boolean UNIT_CHANGE = false;

    /**
     * 天气页的语言：设置为 "en"，或为 "sys" 且系统语言为 "en" 时用英文，其他用简体中文
     */
    public static boolean isLangEn() {
        return APP_SETTING_LANG.equals("en") || (APP_SETTING_LANG.equals("sys") && SYS_LANG.equals("en"));
    }
}
