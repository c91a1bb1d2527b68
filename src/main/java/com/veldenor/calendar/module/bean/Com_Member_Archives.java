/*
 * Holds one archive record: mbid, name and xing, gx, gender, birthday in three string forms plus
 * hour and minute, a ztys mode, and province, city and county codes with names. clone() makes a
 * shallow copy.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Com_Member_Archives implements Serializable,Cloneable {
    public Com_Member_Archives(){
    }

    /**
     * id starts at -1 while every other int field gets Java's 0 default. A fresh instance
     * therefore never looks like a record with id 0.
     */
    @SerializedName("id")
    public int id=-1;

    @SerializedName("createdate")
    public String createdate;

    @SerializedName("mbid")
    public int mbid;

    @SerializedName("sczt")
    public int sczt;

    @SerializedName("name")
    public String name;
    @SerializedName("xing")
    public String xing;

    @SerializedName("gx")
    public String gx;

    @SerializedName("gender")
    public int gender;//1男 2女
    @SerializedName("birthday")
    public String birthday;

    /**
     * birthday, birthday_nl and birthday_gl are separate strings. Nothing here keeps them
     * consistent with each other or with birthday_hour and birthday_min.
     */
    @SerializedName("birthday_nl")
    public String birthday_nl;
    @SerializedName("birthday_gl")
    public String birthday_gl;

    @SerializedName("birthday_hour")
    public int birthday_hour;
    @SerializedName("birthday_min")
    public int birthday_min;
    @SerializedName("ztys")
    public int ztys; //默认是1 - 啥也不干  2 -查阅

    /**
     * Each area level is a code and name pair. Nothing here ties the code to the name, so callers
     * change both together.
     */
    @SerializedName("area_prov_code")
    public String area_prov_code;
    @SerializedName("area_prov_name")
    public String area_prov_name;
    @SerializedName("area_city_code")
    public String area_city_code;
    @SerializedName("area_city_name")
    public String area_city_name;
    @SerializedName("area_county_code")
    public String area_county_code;
    @SerializedName("area_county_name")
    public String area_county_name;
    /**
     * All fields are primitives or Strings, so Object.clone's field copy yields an independent
     * record.
     */
    @Override
    public Object clone() {
        Com_Member_Archives o = null;
        try {
            o = (Com_Member_Archives) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


}
