/*
 * Turns JSON text into objects of a given class, either by reflection driven by the JsonProperty
 * and ContentAs field annotations or by Gson, and turns objects back into JSON with Gson. The
 * reflective parser reads each declared field's key from a JSONObject and recurses into the nested
 * objects and lists that ContentAs marks. It hands every value to setValue, which zeroes numeric
 * primitives when a key is missing and decodes strings. parseListFromString splits a JSON array
 * and parses each element through Gson.
 */
package com.veldenor.calendar.tools;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veldenor.calendar.tools.annotation.ContentAs;
import com.veldenor.calendar.tools.annotation.JsonProperty;
import com.veldenor.calendar.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json工具类
 *
 */
public class CommonParser {

    /**
     * Returns null for a null class, empty text, unparsable JSON, a class that can't be created
     * through its no-arg constructor, or a class that declares no fields. Otherwise it returns the
     * instance even if some fields failed to set.
     */
    public static <T> T parseFromString(Class<T> clazz, String jsonStr) {
        T obj = null;
        if (clazz == null || TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        if (jsonStr == null) {
            return null;
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
            obj = clazz.newInstance();

            // Only fields declared on the class itself are read, so inherited fields keep their
            // defaults.
            Field[] fs = clazz.getDeclaredFields();
            if (fs == null || fs.length == 0) {
                return null;
            }

            JsonProperty property = null;
            ContentAs contentAnnotation = null;
            Object value = null;
            String valueStr = null;
            Class<?> valueContentType = null;
            for (Field item : fs) {
                // A failure on one field is caught inside the loop, so the remaining fields are
                // still filled and the object is still returned.
                try {
                    // Fields with ContentAs hold nested JSON: their raw value is turned back into
                    // text and parsed again as the annotated content type.
                    contentAnnotation = item.getAnnotation(ContentAs.class);
                    if (contentAnnotation != null) {
                        property = item.getAnnotation(JsonProperty.class);
                        if (property != null) {
                            // opt yields null when the key is absent, and setValue turns that into
                            // zero for numeric primitives.
                            value = jsonObj.opt(property.key());
                            if (value == null) {
                                Log.d("setValue", "null");
                                setValue(item, obj, value);
                            } else {
                                valueStr = value.toString();
                                valueContentType = contentAnnotation
                                        .contentType();
                                // Only a field declared exactly as List takes this path. For
                                // example, with key items holding two objects and content type
                                // Item, each element is parsed as an Item; an element that parses
                                // to null is dropped, so one failure leaves a one-item list.
                                if (item.getType().equals(List.class)) {
                                    JSONArray ja = new JSONArray(valueStr);
                                    List<Object> listObject = new ArrayList<Object>();
                                    int len = ja.length();
                                    Object subObj = null;
                                    for (int i = 0; i < len; i++) {
                                        subObj = parseFromString(valueContentType,
                                                ja.getString(i));
                                        if (subObj != null) {
                                            listObject.add(subObj);
                                        }
                                    }
                                    setValue(item, obj, listObject);
                                } else {
                                    // Any other annotated field gets a single nested object, or
                                    // null if the nested parse fails.
                                    setValue(item, obj,
                                            parseFromString(valueContentType, valueStr));
                                }
                            }
                        }
                    } else {
                        // Plain JsonProperty fields receive the JSON value directly. If the type
                        // doesn't match the field, field.set throws, and only this field is
                        // skipped.
                        property = item.getAnnotation(JsonProperty.class);
                        if (property != null) {
                            setValue(item, obj, jsonObj.opt(property.key()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return obj;
    }


    /**
     * Creates a fresh Gson on each call. Fields are matched by Gson's own naming rules, so the
     * JsonProperty keys play no part here.
     */
    public static <T> T parseFromStringGson(Class<T> clazz, String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, clazz);
    }

    public static String packToStringGson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * Returns null for empty text, a null class or text that isn't a JSON array, and a new empty
     * list for an empty array. Gson parse errors are not caught here and reach the caller.
     */
    public static <T> List<T> parseListFromString(Class<T> clazz, String jsonStr) {
        List<T> resultList = null;
        if (TextUtils.isEmpty(jsonStr) || clazz == null) {
            return null;
        }

        try {
            JSONArray jByList = new JSONArray(jsonStr);
            if (jByList.length() == 0) {
                return new ArrayList<>();
            }

            resultList = new ArrayList<T>();

            for (int i = 0; i < jByList.length(); i++) {
                // Each element is turned back into JSON text so Gson can parse it on its own.
                // Whatever Gson returns is added, so result positions match the array's.
                T obj = parseFromStringGson(clazz, jByList.get(i).toString());
                resultList.add(obj);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            return null;
        }

        return resultList;
    }

    /**
     * 给字段进行赋值
     *
     * @param field  字段
     * @param object 对象
     * @param value  相关的值
     */
    private static void setValue(Field field, Object object, Object value) throws IllegalAccessException {
        // Does nothing without a target object or field.
        if (object == null || field == null) {
            return;
        }

        // A missing value sets int, long, float and double fields to 0. Every other field type,
        // boolean and object fields included, is left as it is.
        if (value == null) {
            // 为基础类型，赋值为本基础类型默认值，其他的为null
            Class<?> clazz = field.getType();
            if (clazz.equals(int.class) || clazz.equals(long.class)
                    || clazz.equals(float.class) || clazz.equals(double.class)) {
                field.set(object, 0);
            }

            return;
        }

        String className = "";
        // Strings go through CommonUtils.URLDecode before assignment. A JSONObject is stored as
        // its JSON text, so its field must be a String; numbers, booleans and arrays are assigned
        // unchanged.
        if (value instanceof String) {
            value = CommonUtils.URLDecode((String) value);
        } else {
            className = value.getClass().toString();
            Log.d("common parser", "setValue: " + className + ",value:" + value);
            if (value instanceof JSONObject) {
                value = value.toString();
            }
        }


        field.set(object, value);
    }
}
