package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.base.Code;

import java.util.List;

/**
 * Stand-in for the QWeather SDK: the daily forecast of one city, today first.
 */
public class WeatherDailyBean {
    private Code code;
    private List<DailyBean> daily;

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    public void setDaily(List<DailyBean> daily) {
        this.daily = daily;
    }

    /** 一天的预报; 字段名与服务器 JSON 的键相同, 值都是字符串 */
    public static class DailyBean {
        /**
         * Only these nine daily fields exist here. QWeather's daily reply also carries sunrise,
         * sunset, night wind, humidity, precip, pressure, vis, cloud and uvIndex, and fill skips
         * them because the bean has no field of that name.
         */
        private String fxDate;
        private String tempMax;
        private String tempMin;
        private String iconDay;
        private String textDay;
        private String iconNight;
        private String textNight;
        private String windDirDay;
        private String windScaleDay;

        public String getFxDate() { return fxDate; }

        public void setFxDate(String fxDate) { this.fxDate = fxDate; }

        public String getTempMax() { return tempMax; }

        public void setTempMax(String tempMax) { this.tempMax = tempMax; }

        public String getTempMin() { return tempMin; }

        public void setTempMin(String tempMin) { this.tempMin = tempMin; }

        public String getIconDay() { return iconDay; }

        public void setIconDay(String iconDay) { this.iconDay = iconDay; }

        public String getTextDay() { return textDay; }

        public void setTextDay(String textDay) { this.textDay = textDay; }

        public String getIconNight() { return iconNight; }

        public void setIconNight(String iconNight) { this.iconNight = iconNight; }

        public String getTextNight() { return textNight; }

        public void setTextNight(String textNight) { this.textNight = textNight; }

        public String getWindDirDay() { return windDirDay; }

        public void setWindDirDay(String windDirDay) { this.windDirDay = windDirDay; }

        public String getWindScaleDay() { return windScaleDay; }

        public void setWindScaleDay(String windScaleDay) { this.windScaleDay = windScaleDay; }
    }
}
