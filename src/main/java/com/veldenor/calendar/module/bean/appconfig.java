/*
 * Holds app configuration read by key. Each field is tagged with its JSON key, and the object
 * fields also name their type through ContentAs. Every field starts as null, zero or an empty
 * string until it is filled.
 */
package com.veldenor.calendar.module.bean;

import com.veldenor.calendar.tools.annotation.ContentAs;
import com.veldenor.calendar.tools.annotation.JsonProperty;

public class appconfig {
    //省份-市-区县的json
    @JsonProperty(key = "areasinfo")
    @ContentAs(contentType = areas.class)
    public areas areasinfo = null;
    @JsonProperty(key = "memberinfo")
    @ContentAs(contentType = UserInfo.class)
    public UserInfo memberinfo = null;
    @JsonProperty(key = "check_tk")
    public int check_tk = 0;
    @JsonProperty(key = "channelid")
    public String channelid = "";
    @JsonProperty(key = "usermenus")
    @ContentAs(contentType = tModule.class)
    public tModule usermenus = null;
}
