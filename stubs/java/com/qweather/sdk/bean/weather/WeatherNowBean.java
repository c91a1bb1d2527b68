package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.base.Code;

/**
 * Stand-in for the QWeather SDK: the current weather of one city.
 */
public class WeatherNowBean {
    private Code code;
    private NowBaseBean now;

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public NowBaseBean getNow() {
        return now;
    }

    public void setNow(NowBaseBean now) {
        this.now = now;
    }

    /** 实况; 字段名与服务器 JSON 的键相同, 值都是字符串 */
    public static class NowBaseBean {
        /**
         * QWeather's current-weather reply also carries wind360, windSpeed, cloud and dew, and
         * this stub keeps none of them.
         */
        private String obsTime;
        private String temp;
        private String feelsLike;
        private String icon;
        private String text;
        private String windDir;
        private String windScale;
        private String humidity;
        private String precip;
        private String pressure;
        private String vis;

        public String getObsTime() { return obsTime; }

        public String getTemp() { return temp; }

        public String getFeelsLike() { return feelsLike; }

        public String getIcon() { return icon; }

        public String getText() { return text; }

        public String getWindDir() { return windDir; }

        public String getWindScale() { return windScale; }

        public String getHumidity() { return humidity; }

        public String getPrecip() { return precip; }

        public String getPressure() { return pressure; }

        public String getVis() { return vis; }
    }
}
