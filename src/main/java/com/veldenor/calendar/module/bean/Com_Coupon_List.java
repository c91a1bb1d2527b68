/*
 * Represents one coupon entry with its couponid, code, target module and key, name, status, dates
 * and amount. Each field maps under matching @SerializedName and @JsonProperty keys. Most fields
 * default to -1, 0 or empty strings rather than null.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;

public class Com_Coupon_List implements Serializable, Cloneable {
    public Com_Coupon_List() {

    }
    /**
     * id is a long while mbid, couponid, keyid and moduleid are int. Assigning id to an int needs
     * a narrowing cast.
     */
    @SerializedName("id")
    @JsonProperty(key="id")
    public long id;
    @SerializedName("mbid")
    @JsonProperty(key="mbid")
    public int mbid=-1;
    @SerializedName("couponid")
    @JsonProperty(key="couponid")
    public int couponid;
    @JsonProperty(key="code")
    @SerializedName("code")
    public String code = "";
    @SerializedName("keyid")
    @JsonProperty(key="keyid")
    public int keyid = -1;
    @SerializedName("moduleid")
    @JsonProperty(key="moduleid")
    public int moduleid= -1;
    @SerializedName("memo")
    @JsonProperty(key="memo")
    public String memo=""; //优惠券名称
    @SerializedName("status")
    @JsonProperty(key="status")
    public int status = 0; //0默认 5使用 8过期
    @SerializedName("sczt")
    @JsonProperty(key="sczt")
    public int sczt = 0;
    @SerializedName("createdate")
    @JsonProperty(key="createdate")
    public String createdate = "";
    @SerializedName("dateuse")
    @JsonProperty(key="dateuse")
    public String dateuse="";//使用日期
    /**
     * The amount is a String, so it must be parsed before any arithmetic, such as subtracting it
     * from an order total.
     */
    @SerializedName("moneys")
    @JsonProperty(key="moneys")
    public String moneys = "";//优惠券金额

    /**
     * Shallow copy via Object.clone. All fields are primitives or Strings, so the copy is
     * independent.
     */
    @Override
    public Object clone() {
        Com_Coupon_List o = null;
        try {
            o = (Com_Coupon_List) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


}
