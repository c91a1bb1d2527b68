package com.qweather.sdk.bean.base;

/**
 * Stand-in for the QWeather SDK: where a city lookup searches (the replacement server always searches
 * the whole world, so WORLD is the only range).
 */
public enum Range {
    WORLD
}
