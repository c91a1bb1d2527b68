/*
 * Contract for setting up the shared image loader from a Context.
 */
package com.veldenor.calendar.tools.interfaces;

import android.content.Context;

/**
 * 初始化全局 ImageLoader 的方式
 */
public interface InterfaceInitImageLoader {
    void initImageLoader(Context context);
}
