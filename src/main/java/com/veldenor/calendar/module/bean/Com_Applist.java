/*
 * Describes one app list entry: name, icon, link, introduction, ordering, type, proid, status,
 * date, a result link, a resource id, sczt and a text tag. Each field lists the same key in
 * @SerializedName and in @JsonProperty, so a renamed key must change in both. clone() copies it
 * shallowly.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;

public class Com_Applist implements Serializable,Cloneable {
    public Com_Applist(){
    }
    @SerializedName("id")
    @JsonProperty(key="id")
    public int id;
    @SerializedName("name")
    @JsonProperty(key="name")
    public String name;
    @SerializedName("icon")
    @JsonProperty(key="icon")
    public String icon;
    @SerializedName("linkurl")
    @JsonProperty(key="linkurl")
    public String linkurl;
    @SerializedName("introduce")
    @JsonProperty(key="introduce")
    public String introduce;
    @SerializedName("orders")
    @JsonProperty(key="orders")
    public int orders;
    @SerializedName("typeid")
    @JsonProperty(key="typeid")
    public int typeid;
    /**
     * proid starts at -1, unlike the Java zero default of id, orders and typeid. A fresh instance
     * therefore differs from one whose JSON sent proid 0.
     */
    @SerializedName("proid")
    @JsonProperty(key="proid")
    public int proid = -1;//金币ID

    @JsonProperty(key="status")
    @SerializedName("status")
    public int status;
    @JsonProperty(key="createdate")
    @SerializedName("createdate")
    public String createdate;
    @JsonProperty(key="linkurlresult")
    @SerializedName("linkurlresult")
    public String linkurlresult = "";
    @JsonProperty(key="resid")
    @SerializedName("resid")
    public int resid = 0;

    @JsonProperty(key="sczt")
    @SerializedName("sczt")
    public int sczt;

    @JsonProperty(key="txttag")
    @SerializedName("txttag")
    public String txttag = "";


    /**
     * Shallow copy: all fields are primitives or Strings, so nothing mutable is shared.
     */
    @Override
    public Object clone() {
        Com_Applist o = null;
        try {
            o = (Com_Applist) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


}
