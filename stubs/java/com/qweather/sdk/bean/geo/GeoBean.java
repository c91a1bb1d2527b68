package com.qweather.sdk.bean.geo;

import com.qweather.sdk.bean.base.Code;

import java.util.List;

/**
 * Stand-in for the QWeather SDK: the cities a lookup found, nearest / best first.
 */
public class GeoBean {
    private Code code;
    private List<LocationBean> locationBean;

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public List<LocationBean> getLocationBean() {
        return locationBean;
    }

    public void setLocationBean(List<LocationBean> locationBean) {
        this.locationBean = locationBean;
    }

    /** 一个城市; 字段名与服务器 JSON 的键相同 */
    public static class LocationBean {
        /**
         * QWeather's city lookup also returns tz, utcOffset, isDst, type, rank and fxLink; this
         * stub keeps only these seven fields.
         */
        private String id;
        private String name;
        private String adm1;
        private String adm2;
        private String country;
        private String lat;
        private String lon;

        public String getId() { return id; }

        public String getName() { return name; }

        public String getAdm1() { return adm1; }

        public String getAdm2() { return adm2; }

        public String getCountry() { return country; }

        public String getLat() { return lat; }

        public String getLon() { return lon; }
    }
}
