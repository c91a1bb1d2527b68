package com.veldenor.calendar.module.bean;

import java.io.Serializable;

/**
 * 天气城市: the QWeather location id and the name shown. Saved as Gson JSON inside a CityBeanList
 * (read back with SpUtils.getBean).
 */
public class CityBean implements Serializable {

    private String cityName;
    private String cityId;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
