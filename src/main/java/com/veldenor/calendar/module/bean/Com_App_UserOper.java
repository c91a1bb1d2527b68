/*
 * Records a user operation against a module and key. Gson keys cover the stored fields, and plain
 * fields hold title, cover, memo and the dz, fav and select flags. clone() gives a shallow copy.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;

public class Com_App_UserOper implements Serializable, Cloneable {
    public Com_App_UserOper() {

    }
    @SerializedName("id")
    public int id=0;
    @SerializedName("mbid")
    public int mbid=0;
    @SerializedName("moduleid")
    public int moduleid=0;
    @SerializedName("keyid")
    public int keyid=0;
    @SerializedName("createdate")
    public String createdate;
    @SerializedName("sczt")
    public int sczt=0;
    @SerializedName("ip")
    public String ip;
    @SerializedName("actype")
    public int actype=0;

    public int isdz =0 ;
    public int isfav = 0;
    public String title = "";
    public String cover = "";
    public String memo = "";
    public int isselect = 0;

    @JsonProperty(key="linkurl")
    @SerializedName("linkurl")
    public String linkurl = "";
    @JsonProperty(key="orderinfo")
    public String orderinfo = "";

    @JsonProperty(key="versioncode")
    public int versioncode = 0;

    /**
     * Every field is a primitive or a String, so the shallow copy from Object.clone is independent
     * of its source.
     */
    @Override
    public Object clone() {
        Com_App_UserOper o = null;
        try {
            o = (Com_App_UserOper) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
