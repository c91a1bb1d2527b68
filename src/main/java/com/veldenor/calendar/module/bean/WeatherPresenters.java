/*
 * Declares six requests for current weather, forecasts, hourly data, air quality and warnings;
 * each takes a location string and returns nothing.
 */
package com.veldenor.calendar.module.bean;

public interface WeatherPresenters {
	public void getWeatherNow(String location);
	public void getWeatherForecast(String location);
	public void getWeatherHourly(String location);
	public void getAirNow(String location);
	public void getAirForecast(String location);
	public void getWarning(String location);
}
