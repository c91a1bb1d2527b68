/*
 * Gson-mapped record of one ad log entry: ids for the record, mbid, module and key, a status flag,
 * message texts and reward amount, name and verify fields. clone() returns a shallow copy.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告数据日志
 */
public class Com_ADLog implements Serializable, Cloneable {
    public Com_ADLog() {

    }

    @SerializedName("id")
    public int id;
    @SerializedName("code")
    public int code;
    @SerializedName("keyid")
    public int keyid;
    @SerializedName("mbid")
    public int mbid;
    @SerializedName("moduleid")
    public int moduleid;
    @SerializedName("status")
    public int status=0;//0关闭 1打开
    @SerializedName("createdate")
    public String createdate;
    @SerializedName("memo")
    public String memo="";
    @SerializedName("msg")
    public String msg;
    @SerializedName("sczt")
    public int sczt = 0;

    @SerializedName("rewardAmount")
    public int rewardAmount;
    @SerializedName("rewardName")
    public String rewardName;
    @SerializedName("rewardVerify")
    public int rewardVerify;


    /**
     * Object.clone copies each field as it is. Every field here is a primitive or an immutable
     * String, so the copy shares nothing mutable. The catch cannot fire because the class
     * implements Cloneable; if it did, o would stay null.
     */
    @Override
    public Object clone() {
        Com_ADLog o = null;
        try {
            o = (Com_ADLog) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


}
