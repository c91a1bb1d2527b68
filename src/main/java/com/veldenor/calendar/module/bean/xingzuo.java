/*
 * Holds one entry as strings: xz, sj, xq, color, imain, img, number, month and day. Each is mapped
 * to a JSON key of the same name and stays null until set.
 */
package com.veldenor.calendar.module.bean;

import com.veldenor.calendar.tools.annotation.JsonProperty;

public class xingzuo {
    @JsonProperty(key = "xz")
    public String xz;
    @JsonProperty(key = "sj")
    public String sj;
    @JsonProperty(key = "xq")
    public String xq;
    @JsonProperty(key = "color")
    public String color;
    @JsonProperty(key = "imain")
    public String imain;
    @JsonProperty(key = "img")
    public String img;
    @JsonProperty(key = "number")
    public String number;
    @JsonProperty(key = "month")
    public String month;
    @JsonProperty(key = "day")
    public String day;
}
