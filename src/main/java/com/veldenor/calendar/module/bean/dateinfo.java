/*
 * Holds one date as year, month and day strings together with yi, ji and nl. Each field is mapped
 * to a JSON key of the same name and stays null when unset.
 */
package com.veldenor.calendar.module.bean;

import com.veldenor.calendar.tools.annotation.JsonProperty;

public class dateinfo {
    @JsonProperty(key = "month")
    public String month;
    @JsonProperty(key = "day")
    public String day;
    @JsonProperty(key = "year")
    public String year;
    @JsonProperty(key = "yi")
    public String yi;
    @JsonProperty(key = "ji")
    public String ji;
    @JsonProperty(key = "nl")
    public String nl;
}
