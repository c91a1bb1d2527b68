/*
 * Keeps a single static reference to the weather page so other screens can reach it; each
 * setDataInterface call replaces the previous one.
 */
package com.veldenor.calendar.common;

import com.veldenor.calendar.module.interf.DataInterface;

/**
 * 持有当前天气页(DataInterface)，城市页与天气详情页通过它通知天气页
 */
public class DataUtil {

    private static DataInterface dataInterface;

    /**
     * 天气页每次显示时登记自己
     */
    public static void setDataInterface(DataInterface inter) {
        dataInterface = inter;
    }

    /**
     * 当前登记的天气页，没有时为 null
     */
    public static DataInterface getDataInterface() {
        return dataInterface;
    }
}
