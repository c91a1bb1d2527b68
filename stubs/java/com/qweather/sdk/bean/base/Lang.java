package com.qweather.sdk.bean.base;

/**
 * Stand-in for the QWeather SDK: the language of names and weather texts (sent as lang=zh / lang=en).
 */
public enum Lang {
    ZH_HANS("zh"),
    EN("en");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
