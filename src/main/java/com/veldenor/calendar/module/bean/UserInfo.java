/*
 * Holds a user's profile: id, name, password, tel, nickname, faceurl, sex, city and province codes
 * and names, code, wxopenid and wxunionid, sczt, imgdata, a list of Com_Promotional, a list_dangan
 * of Com_Member_Archives, dateclock, yqm and two push token fields. Unlike most beans in this
 * package it does not implement Serializable. clone() is shallow, so a clone shares both lists.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.ContentAs;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Cloneable {
    public UserInfo(){

    }
    /**
     * id starts at -1 and name and nickname at empty strings, while password, tel, faceurl and the
     * location fields stay null until set.
     */
    @SerializedName("id")
    public int id = -1;
    @SerializedName("name")
    public String name="";
    @SerializedName("password")
    public String password;

    @SerializedName("tel")
    public String tel;

    @SerializedName("nickname")
    public String nickname = "";

    @SerializedName("faceurl")
    public String faceurl;

    @SerializedName("sex")
    public int sex;

    @SerializedName("city_code")
    public String city_code;

    @SerializedName("city_name")
    public String city_name;

    @SerializedName("prov_code")
    public String prov_code;

    @SerializedName("prov_name")
    public String prov_name;

    @SerializedName("createdate")
    public String createdate;

    @SerializedName("code")
    public String code;
    @SerializedName("wxopenid")
    public String wxopenid;
    @SerializedName("wxunionid")
    public String wxunionid;
    @SerializedName("sczt")
    public int sczt;

    public String imgdata = "";

    @ContentAs(contentType = Com_Promotional.class)
    @JsonProperty(key="list_promotional")
    public List<Com_Promotional> list_promotional = new ArrayList<>();

    public List<Com_Member_Archives> list_dangan = new ArrayList<>();

    public String dateclock = "";

    public @JsonProperty(key="yqm")
    String yqm = "";//邀请码


    public @JsonProperty(key="pushtoken")
    String pushtoken = "";//推送token

    /**
     * pushtoken_local has no key annotation, unlike pushtoken.
     */
    public String pushtoken_local = "";//保存在本地的推送token，如果和服务器的不一样则更新会服务器


    /**
     * super.clone() copies references, so list_promotional and list_dangan are the same list
     * objects in the clone. Replace them before adding or removing entries on either copy.
     */
    @Override
    public Object clone() {
        UserInfo userInfo = null;
        try {
            userInfo = (UserInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return userInfo;
    }
}
