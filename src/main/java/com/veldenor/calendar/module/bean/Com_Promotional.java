/*
 * Describes a promotion: title, icon, memo, link, introduction, cover, start and end dates,
 * status, a canclose flag, button texts, join status and message, and a ptype. Each mapped field
 * lists the same key in @SerializedName and @JsonProperty. showed has no key annotation and starts
 * at 0. clone() makes a shallow copy.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;

public class Com_Promotional implements Serializable, Cloneable {
    public Com_Promotional() {

    }

    @JsonProperty(key="id")
    @SerializedName("id")
    public int id;

    @JsonProperty(key="title")
    @SerializedName("title")
    public String title;

    @JsonProperty(key="icon")
    @SerializedName("icon")
    public String icon;

    @JsonProperty(key="memo")
    @SerializedName("memo")
    public String memo;

    @JsonProperty(key="linkurl")
    @SerializedName("linkurl")
    public String linkurl;

    @JsonProperty(key="introduce")
    @SerializedName("introduce")
    public String introduce;

    @JsonProperty(key="cover")
    @SerializedName("cover")
    public String cover;

    /**
     * datestar and dateend are Strings, so comparing them with the current time needs parsing.
     * Nothing here checks that the end follows the start.
     */
    @JsonProperty(key="datestar")
    @SerializedName("datestar")
    public String datestar;

    @JsonProperty(key="dateend")
    @SerializedName("dateend")
    public String dateend;

    @JsonProperty(key="status")
    @SerializedName("status")
    public int status;

    @JsonProperty(key="canclose")
    @SerializedName("canclose")
    public int canclose;

    @JsonProperty(key="sczt")
    @SerializedName("sczt")
    public int sczt;

    @JsonProperty(key="createdate")
    @SerializedName("createdate")
    public String createdate;

    /**
     * Button texts default to empty strings, so a missing key leaves "" rather than null.
     */
    @SerializedName("btntxtok")
    @JsonProperty(key="btntxtok")
    public String btntxtok = "";
    /**
     * The key btntxtcannel must match the JSON spelling exactly. The field name may change only
     * while both annotations keep that key.
     */
    @SerializedName("btntxtcannel")
    @JsonProperty(key="btntxtcannel")
    public String btntxtcannel = "";

    //加载过程中是否加载过得标示
    public int showed = 0;

    @SerializedName("status_join")
    @JsonProperty(key="status_join")//0参与成功 1已参与过了，不能重复参与
    public int status_join = 0;
    /**
     * ptype and status_join default to 0, so a promotion without these keys takes their 0 meanings
     * described in the comments.
     */
    @SerializedName("ptype")
    @JsonProperty(key="ptype")
    public int ptype = 0;//0默认弹框 1签到
    @SerializedName("msg_join")
    @JsonProperty(key="msg_join")
    public String msg_join = "";

    /**
     * All fields are primitives or Strings, so Object.clone's shallow copy shares nothing mutable.
     */
    @Override
    public Object clone() {
        Com_Promotional o = null;
        try {
            o = (Com_Promotional) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
