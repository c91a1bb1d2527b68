package com.qweather.sdk.bean.base;

/**
 * Stand-in for the QWeather SDK: a reply's status code (the stand-in reports only successes as beans;
 * failures go to onError).
 */
public enum Code {
    OK("200");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
