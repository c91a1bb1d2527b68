/*
 * Opens screens from data: GoUrl sends a module's link to WebActivity, and GoActivity turns a
 * class name into an activity class by reflection and starts it. Both paths end in startActivity,
 * which adds the new-task flag when the context is not an Activity. Lookup goes through
 * findActivity, which first tries a fully qualified name and then each package in
 * ACTIVITY_PACKAGES in turn; loadActivity accepts only Activity subclasses.
 */
package com.veldenor.calendar.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldenor.calendar.CultureApplication;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.activity.WebActivity;

/**
 * 业务跳转：打开网页、按名称打开应用内页面
 */
public class UtilsBiz {

    // 按名称查找页面的包(依次查找)
    private static final String APP_PACKAGE = CultureApplication.class.getName().substring(0, CultureApplication.class.getName().lastIndexOf('.'));
    /**
     * Searched in this order, so an activity in the first package wins over one with the same
     * simple name in the member package.
     */
    private static final String[] ACTIVITY_PACKAGES = {
            APP_PACKAGE + ".view.activity",
            APP_PACKAGE + ".view.activity.member"
    };

    /**
     * 用 WebActivity 打开模块的链接
     */
    public static void GoUrl(fragmentmain module, Context context) {
        if (module == null || context == null) return;
        // A blank or whitespace-only link is logged and dropped, so WebActivity never opens with
        // an empty url.
        if (module.linkurl == null || module.linkurl.trim().length() == 0) {
            Config.Log("UtilsBiz", "GoUrl: 没有链接 " + module.title);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", module.linkurl.trim());
        intent.putExtra("title", module.title);
        intent.putExtra("module", module);
        startActivity(context, intent);
    }

    /**
     * 打开应用内名为 name 的页面(类的简单名，如 "TaskActivity"，也可为完整类名)
     */
    public static void GoActivity(String name, Context context) {
        if (name == null || context == null) return;
        name = name.trim();
        Class<?> cls = findActivity(name);
        if (cls == null) {
            Config.Log("UtilsBiz", "GoActivity: 没有页面 " + name);
            return;
        }
        startActivity(context, new Intent(context, cls));
    }

    private static Class<?> findActivity(String name) {
        if (name.length() == 0) return null;
        // A dot after the first character marks a qualified name. If that name does not load, it
        // is still tried under each package, so "member.PayActivity" resolves under the
        // view.activity package.
        if (name.indexOf('.') > 0) {
            Class<?> cls = loadActivity(name);
            if (cls != null) return cls;
        }
        for (String pkg : ACTIVITY_PACKAGES) {
            Class<?> cls = loadActivity(pkg + "." + name);
            if (cls != null) return cls;
        }
        return null;
    }

    private static Class<?> loadActivity(String className) {
        try {
            Class<?> cls = Class.forName(className);
            // Class.forName also runs the class's static initialisers. A class that loads but is
            // not an Activity gives null, the same as a missing one.
            if (Activity.class.isAssignableFrom(cls)) return cls;
        } catch (ClassNotFoundException e) {
            // 不在这个包
        } catch (Throwable t) {
            Config.Log("UtilsBiz", "loadActivity " + className + ":" + t.toString());
        }
        return null;
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
