package com.qweather.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QWeather SDK (com.qweather.sdk.view.QWeather): asks the app's replacement server
 * instead of QWeather. Base address: system property "calendar.server", else the app's string resource
 * "url_base". Requests: base + "api?act=weather_city|weather_now|weather_daily&..." on a background thread;
 * the reply {"code":0,"msg":..,"data":..} becomes the bean (code Code.OK) handed to onSuccess on the main
 * thread; a server code other than 0, an HTTP or parse failure goes to onError.
 */
public class QWeather {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnResultGeoListener {
        void onError(Throwable throwable);

        void onSuccess(GeoBean geoBean);
    }

    public interface OnResultWeatherNowListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherNowBean weatherNowBean);
    }

    public interface OnResultWeatherDailyListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherDailyBean weatherDailyBean);
    }

    /**
     * 城市查询: location 为 "经度,纬度" (由近到远) 或名称文字 (名称包含该文字); 最多 number 个
     */
    public static void getGeoCityLookup(Context context, String location, Range range, int number, Lang lang,
                                        final OnResultGeoListener listener) {
        // range is never sent, so the lookup is not narrowed by it, unlike the QWeather SDK, which
        // passes it on as the search range.
        String query = "weather_city&location=" + enc(location) + "&number=" + number + "&lang=" + lang.getCode();
        new Thread(new Call<GeoBean>(context, query) {
            @Override
            GeoBean parse(Object data) throws Exception {
                JSONArray array = (JSONArray) data;
                List<GeoBean.LocationBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(fill(array.getJSONObject(i), new GeoBean.LocationBean()));
                }
                GeoBean bean = new GeoBean();
                bean.setCode(Code.OK);
                bean.setLocationBean(list);
                return bean;
            }

            @Override
            void success(GeoBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            void error(Throwable throwable) {
                listener.onError(throwable);
            }
        }).start();
    }

    /** 实况天气, location 为城市 id, 中文 */
    public static void getWeatherNow(Context context, String location, final OnResultWeatherNowListener listener) {
        String query = "weather_now&location=" + enc(location) + "&lang=" + Lang.ZH_HANS.getCode();
        new Thread(new Call<WeatherNowBean>(context, query) {
            @Override
            WeatherNowBean parse(Object data) throws Exception {
                WeatherNowBean bean = new WeatherNowBean();
                bean.setCode(Code.OK);
                bean.setNow(fill((JSONObject) data, new WeatherNowBean.NowBaseBean()));
                return bean;
            }

            @Override
            void success(WeatherNowBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            void error(Throwable throwable) {
                listener.onError(throwable);
            }
        }).start();
    }

    /** 7 天预报, location 为城市 id, 中文 */
    public static void getWeather7D(Context context, String location, final OnResultWeatherDailyListener listener) {
        String query = "weather_daily&location=" + enc(location) + "&days=7&lang=" + Lang.ZH_HANS.getCode();
        new Thread(new Call<WeatherDailyBean>(context, query) {
            @Override
            WeatherDailyBean parse(Object data) throws Exception {
                JSONArray array = (JSONArray) data;
                List<WeatherDailyBean.DailyBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(fill(array.getJSONObject(i), new WeatherDailyBean.DailyBean()));
                }
                WeatherDailyBean bean = new WeatherDailyBean();
                bean.setCode(Code.OK);
                bean.setDaily(list);
                return bean;
            }

            @Override
            void success(WeatherDailyBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            void error(Throwable throwable) {
                listener.onError(throwable);
            }
        }).start();
    }

    /** 一次请求: 后台线程取回并解析, 主线程回调 */
    private static abstract class Call<T> implements Runnable {
        private final Context context;
        private final String query;

        Call(Context context, String query) {
            this.context = context;
            this.query = query;
        }

        abstract T parse(Object data) throws Exception;

        abstract void success(T bean);

        abstract void error(Throwable throwable);

        @Override
        public void run() {
            T bean = null;
            Throwable failure = null;
            try {
                JSONObject reply = new JSONObject(get(baseUrl(context) + "api?act=" + query));
                if (reply.optInt("code", -1) != 0) {
                    throw new IOException("code " + reply.opt("code") + ": " + reply.optString("msg"));
                }
                bean = parse(reply.get("data"));
            } catch (Throwable e) {
                failure = e;
            }
            final T result = bean;
            final Throwable error = failure;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) error(error);
                    else success(result);
                }
            });
        }
    }

    private static String baseUrl(Context context) {
        String base = System.getProperty("calendar.server");
        if (base == null || base.length() == 0) {
            int id = context.getResources().getIdentifier("url_base", "string", context.getPackageName());
            base = context.getString(id);
        }
        return base.endsWith("/") ? base : base + "/";
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status + " " + url);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    /** 按字段名从 JSON 取同名键填入 bean 的 String 字段 */
    private static <T> T fill(JSONObject json, T bean) throws IllegalAccessException {
        for (Field f : bean.getClass().getDeclaredFields()) {
            if (f.getType() != String.class || Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) continue;
            f.setAccessible(true);
            f.set(bean, json.isNull(f.getName()) ? null : json.optString(f.getName()));
        }
        return bean;
    }
}
