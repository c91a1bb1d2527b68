/*
 * Stores strings and Gson-serialized objects in the private preferences file named config, which
 * each method opens afresh from the given context. Writes go through apply, so the in-memory
 * values change at once and the disk write happens asynchronously. putBean and getBean pair up on
 * a key: null removes the entry. An absent, empty or unparsable value reads back as null.
 */
package com.veldenor.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

/**
 * SharedPreferences 读写：字符串，对象以 Gson 的 JSON 保存
 */
public class SpUtils {

    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    /**
     * 保存对象(JSON)，obj 为 null 时删除
     */
    public static void putBean(Context context, String key, Object obj) {
        if (obj == null) {
            getSp(context).edit().remove(key).apply();
            return;
        }
        getSp(context).edit().putString(key, new Gson().toJson(obj)).apply();
    }

    /**
     * 读取对象，没有或无法解析时为 null
     */
    public static <T> T getBean(Context context, String key, Class<T> clazz) {
        String json = getSp(context).getString(key, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // clazz must describe the type that was stored under this key; a mismatch that Gson
            // cannot map ends in the catch and null.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("SpUtils", "getBean " + key + ":" + e.toString());
            return null;
        }
    }
}
