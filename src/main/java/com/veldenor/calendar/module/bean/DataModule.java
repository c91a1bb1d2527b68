/*
 * General holder bean with code, name, date, cover, link, module and key ids, memo, edit and
 * selection flags, a key and values pair, an errmsg and a subinfo object. CoinsModule uses it for
 * its sign-in history list. It declares Cloneable but does not override clone.
 */
package com.veldenor.calendar.module.bean;

import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;

public class DataModule implements Serializable, Cloneable {
    public DataModule() {

    }
    public String code = "";
    public String name = "";
    public String date = "";
    public String cover = "";
    public String linkurl = "";

    public int moduleid=0;
    public long keyid=-1;
    public String memo="";
    public int isedit=0;
    /**
     * There are two selection markers: isselect, a boolean with no key, and isckecked, an int
     * under its own key. Nothing keeps them in step.
     */
    public boolean isselect = false;

    public @JsonProperty(key="errmsg")
    String errmsg;

    public @JsonProperty(key="isckecked")
    int isckecked = 0;//0未选 1已选

    public @JsonProperty(key="isthis")
    int isthis = 0;//0否 1当前设备

    public subinfo_ywqm subinfo = null;

    /**
     * key and values start as empty strings, so an unfilled instance reads "" rather than null.
     */
    public @JsonProperty(key="key")
    String key = "";
    public @JsonProperty(key="values")
    String values= "";

}
