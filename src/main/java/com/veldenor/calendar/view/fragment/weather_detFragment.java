/*
 * One city's weather page. newInstance stores the location id; initWidget finds the views, applies
 * the text size, binds whatever data is already held and then calls getData. getData sends two
 * independent QWeather requests, and their success handlers store now or daily and rebind only
 * their own part of the page. Temperatures are kept in Celsius and converted on every bind, so
 * changeUnit only needs to rebind. changeBack passes the weather icon to the weather page when
 * this page becomes visible, or when current conditions arrive while it is visible.
 */
package com.veldenor.calendar.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_weatherDay;
import com.veldenor.calendar.common.ContentUtil;
import com.veldenor.calendar.common.DataUtil;
import com.veldenor.calendar.controller.common.TransUnitUtil;
import com.veldenor.calendar.module.interf.DataInterface;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气页中一个城市的页面：实时天气(温度、天气、体感、风、湿度等)与多日预报条。
 * 温度按 ContentUtil.APP_SETTING_UNIT 显示摄氏或华氏，字号按 ContentUtil.APP_SETTING_TESI；
 * 页面可见且实时天气已取得时，把天气图标代码交给天气页(DataInterface.changeBack)换背景。
 */
public class weather_detFragment extends BaseFragment {

    private static final String ARG_CITY_ID = "cityId";

    /**
     * An empty id means getData sends no request.
     */
    private String cityId = "";

    private TextView tv_temp;
    private TextView tv_unit;
    private TextView tv_text;
    private TextView tv_temp_range;
    private TextView tv_obstime;
    private TextView tv_feels;
    private TextView tv_wind;
    private TextView tv_humidity;
    private TextView tv_precip;
    private TextView tv_pressure;
    private TextView tv_vis;
    private TextView tv_daily_title;
    private RecyclerView rv_days;

    private adapter_weatherDay adapter;

    //实时天气与逐日预报(温度为摄氏)
    private WeatherNowBean.NowBaseBean now;
    /**
     * Never null, and replaced by a new list on each successful forecast.
     */
    private List<WeatherDailyBean.DailyBean> daily = new ArrayList<>();

    public weather_detFragment() {
        // Required empty public constructor
    }

    /**
     * @param cityId 城市id(QWeather location id)
     */
    public static weather_detFragment newInstance(String cityId) {
        weather_detFragment fragment = new weather_detFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CITY_ID, cityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // Falls back to an empty id when the key is missing.
            cityId = bundle.getString(ARG_CITY_ID, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_det;
    }

    @Override
    protected void initWidget(View view) {
        tv_temp = view.findViewById(R.id.tv_temp);
        tv_unit = view.findViewById(R.id.tv_unit);
        tv_text = view.findViewById(R.id.tv_text);
        tv_temp_range = view.findViewById(R.id.tv_temp_range);
        tv_obstime = view.findViewById(R.id.tv_obstime);
        tv_feels = view.findViewById(R.id.tv_feels);
        tv_wind = view.findViewById(R.id.tv_wind);
        tv_humidity = view.findViewById(R.id.tv_humidity);
        tv_precip = view.findViewById(R.id.tv_precip);
        tv_pressure = view.findViewById(R.id.tv_pressure);
        tv_vis = view.findViewById(R.id.tv_vis);
        tv_daily_title = view.findViewById(R.id.tv_daily_title);
        rv_days = view.findViewById(R.id.rv_days);

        //横向的多日预报条
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_days.setLayoutManager(manager);
        adapter = new adapter_weatherDay(getContext());
        rv_days.setAdapter(adapter);

        // changeTextSize needs the views just found, and binding before the data arrives shows
        // "--" or data kept from an earlier view.
        changeTextSize();
        bindNow();
        bindDaily();
        getData();
    }

    /**
     * 按城市id获取实时天气与逐日预报
     */
    private void getData() {
        if (cityId == null || cityId.length() == 0) {
            return;
        }
        QWeather.getWeatherNow(getContext(), cityId, new QWeather.OnResultWeatherNowListener() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("getWeatherNow", throwable == null ? "" : throwable.toString());
            }

            @Override
            public void onSuccess(WeatherNowBean weatherNowBean) {
                // Any response without code OK is ignored, and the previous data stays on screen.
                if (weatherNowBean == null || weatherNowBean.getCode() == null
                        || !Code.OK.getCode().equalsIgnoreCase(weatherNowBean.getCode().getCode())) {
                    return;
                }
                now = weatherNowBean.getNow();
                bindNow();
                //当前显示的是本页时更换天气页背景
                if (getUserVisibleHint()) {
                    changeBack();
                }
            }
        });

        QWeather.getWeather7D(getContext(), cityId, new QWeather.OnResultWeatherDailyListener() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("getWeather7D", throwable == null ? "" : throwable.toString());
            }

            @Override
            public void onSuccess(WeatherDailyBean weatherDailyBean) {
                if (weatherDailyBean == null || weatherDailyBean.getCode() == null
                        || !Code.OK.getCode().equalsIgnoreCase(weatherDailyBean.getCode().getCode())) {
                    return;
                }
                // A null daily list leaves the list empty, which blanks the temperature range and
                // the forecast title.
                daily = new ArrayList<>();
                if (weatherDailyBean.getDaily() != null) {
                    daily.addAll(weatherDailyBean.getDaily());
                }
                bindDaily();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the view exists; changeBack needs only now and the DataInterface,
        // not any view.
        super.setUserVisibleHint(isVisibleToUser);
        //翻到本页时按本页的天气更换背景
        if (isVisibleToUser) {
            changeBack();
        }
    }

    private void changeBack() {
        // Nothing happens until current conditions arrive, and the success handler calls this
        // again once they do.
        if (now == null) return;
        DataInterface dataInterface = DataUtil.getDataInterface();
        if (dataInterface != null) {
            dataInterface.changeBack(now.getIcon());
        }
    }

    private boolean isF() {
        // Any other value, null included, means Celsius.
        return "f".equalsIgnoreCase(ContentUtil.APP_SETTING_UNIT);
    }

    /**
     * 摄氏温度文本按当前单位转换(华氏取整)
     */
    private String temp(String celsius) {
        // Empty input stays empty, so a missing value is never converted.
        if (celsius == null || celsius.length() == 0) return "";
        if (isF()) {
            return String.valueOf(TransUnitUtil.getF(celsius));
        }
        return celsius;
    }

    private String unit() {
        return isF() ? "°F" : "°C";
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private void bindNow() {
        // tv_temp is null before initWidget, so early callbacks and changeUnit do nothing then;
        // the unit label is set first so that "--" still shows the current unit.
        if (tv_temp == null) return;
        tv_unit.setText(unit());
        if (now == null) {
            tv_temp.setText("--");
            return;
        }
        tv_temp.setText(temp(now.getTemp()));
        tv_text.setText(text(now.getText()));
        tv_feels.setText("体感 " + temp(now.getFeelsLike()) + unit());
        // Example: direction "东北风" with scale "3" shows "东北风 3级".
        tv_wind.setText(text(now.getWindDir()) + " " + text(now.getWindScale()) + "级");
        tv_humidity.setText("湿度 " + text(now.getHumidity()) + "%");
        tv_precip.setText("降水 " + text(now.getPrecip()) + "mm");
        tv_pressure.setText("气压 " + text(now.getPressure()) + "hPa");
        tv_vis.setText("能见度 " + text(now.getVis()) + "km");
        //观测时间如 2020-06-30T21:40+08:00，显示时分
        String obsTime = text(now.getObsTime());
        int t = obsTime.indexOf('T');
        // With 'T' at index 10, characters 11 to 15 are kept, for example "21:40"; a value with no
        // 'T', or fewer than five characters after it, is shown whole.
        if (t >= 0 && obsTime.length() >= t + 6) {
            obsTime = obsTime.substring(t + 1, t + 6);
        }
        tv_obstime.setText(obsTime.length() > 0 ? obsTime + " 更新" : "");
    }

    private void bindDaily() {
        // The adapter is null before initWidget, and this guard also protects the text views used
        // below.
        if (adapter == null) return;
        if (daily.size() > 0) {
            WeatherDailyBean.DailyBean today = daily.get(0);
            // The first entry is taken as today; a minimum of "18" and a maximum of "27" in
            // Celsius show "18~27°C".
            tv_temp_range.setText(temp(today.getTempMin()) + "~" + temp(today.getTempMax()) + unit());
        } else {
            tv_temp_range.setText("");
        }
        // Example: seven entries give "7日预报".
        tv_daily_title.setText(daily.size() > 0 ? daily.size() + "日预报" : "");

        //预报条按当前单位显示
        List<WeatherDailyBean.DailyBean> list = new ArrayList<>();
        // The display list is rebuilt on every bind, so the stored daily list stays in Celsius.
        for (WeatherDailyBean.DailyBean day : daily) {
            if (isF()) {
                list.add(toF(day));
            } else {
                list.add(day);
            }
        }
        adapter.setData(list);
    }

    /**
     * 复制一天的预报，最高、最低温度换成华氏
     */
    private WeatherDailyBean.DailyBean toF(WeatherDailyBean.DailyBean day) {
        // Only the fields listed below are set on the copy, so in Fahrenheit mode the adapter sees
        // only these.
        WeatherDailyBean.DailyBean f = new WeatherDailyBean.DailyBean();
        f.setFxDate(day.getFxDate());
        f.setTempMax(String.valueOf(TransUnitUtil.getF(day.getTempMax())));
        f.setTempMin(String.valueOf(TransUnitUtil.getF(day.getTempMin())));
        f.setIconDay(day.getIconDay());
        f.setTextDay(day.getTextDay());
        f.setIconNight(day.getIconNight());
        f.setTextNight(day.getTextNight());
        f.setWindDirDay(day.getWindDirDay());
        f.setWindScaleDay(day.getWindScaleDay());
        return f;
    }

    /**
     * 按 ContentUtil.APP_SETTING_TESI("small"/"large"，其他为标准) 设置字号；页面未创建时不做处理，创建时再设置
     */
    public void changeTextSize() {
        // Before initWidget there are no views to change, and initWidget calls this once they
        // exist.
        if (tv_temp == null) return;
        int delta = 0;
        if ("small".equalsIgnoreCase(ContentUtil.APP_SETTING_TESI)) {
            delta = -2;
        } else if ("large".equalsIgnoreCase(ContentUtil.APP_SETTING_TESI)) {
            delta = 2;
        }
        // Example: "large" gives delta 2, so the temperature is 80 and the 14 sizes become 16;
        // "small" gives 64 and 12.
        tv_temp.setTextSize(72 + delta * 4);
        tv_unit.setTextSize(20 + delta);
        tv_text.setTextSize(18 + delta);
        tv_temp_range.setTextSize(16 + delta);
        tv_obstime.setTextSize(12 + delta);
        tv_feels.setTextSize(14 + delta);
        tv_wind.setTextSize(14 + delta);
        tv_humidity.setTextSize(14 + delta);
        tv_precip.setTextSize(14 + delta);
        tv_pressure.setTextSize(14 + delta);
        tv_vis.setTextSize(14 + delta);
        tv_daily_title.setTextSize(14 + delta);
    }

    /**
     * 按 ContentUtil.APP_SETTING_UNIT 重新显示温度
     */
    public void changeUnit() {
        // Only a rebind is needed because the stored values are in Celsius and both bind methods
        // convert them.
        bindNow();
        bindDaily();
    }
}
