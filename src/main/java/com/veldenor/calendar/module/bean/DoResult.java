/*
 * Carries a response status pair, a message, a total count, a raw data string and an actionid.
 */
package com.veldenor.calendar.module.bean;

import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 数据交互的数据 在线数据的json结构
 */
public class DoResult implements Serializable {
    public @JsonProperty(key = "resultCode")
    int resultCode = 1;// 1：成功 2：客户端错误 3：服务器端错误 4：其他
    public @JsonProperty(key = "code")
    int code = 1;// 1：成功 -1： 判定为错误
    public @JsonProperty(key = "msg")
    String msg = "";
    /**
     * total, data and actionid have no key annotation. actionid starts at -1 and data at an empty
     * string.
     */
    public int total = 0;
    public String data = "";
    public int actionid = -1;
}
