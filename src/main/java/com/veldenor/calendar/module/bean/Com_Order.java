/*
 * Models one order: pay and order status, pay code, type and result, amounts as strings (moneys,
 * total, coins, coupons), proid and coin count, an embedded Com_Applist, and a list of
 * Com_Coupon_List entries. errmsg and isok carry only @JsonProperty keys, and subinfo has no
 * annotation. clone() is shallow, so a clone shares module_app, subinfo and list_coupon with its
 * source.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.ContentAs;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Com_Order implements Serializable,Cloneable {
    public Com_Order(){
    }
    @SerializedName("id")
    public int id;
    @SerializedName("mbid")
    public int mbid;
    @SerializedName("paystatus")
    public int paystatus;
    @SerializedName("orderstatus")
    public int orderstatus;
    @SerializedName("orderstatustxt")
    public String orderstatustxt;
    @SerializedName("paycode")
    public String paycode = "";
    @SerializedName("createdate")
    public String createdate;

    @SerializedName("sczt")
    public int sczt;

    /**
     * Money fields are Strings and must be parsed before arithmetic. Nothing here checks that
     * moneysall equals moneys plus moneyscoins plus moneyscoupons.
     */
    @SerializedName("moneys")
    public String moneys;

    @SerializedName("moneysall")
    public String moneysall = "";//总金额 包括金币和优惠券

    @SerializedName("moneyscoins")
    public String moneyscoins;

    @SerializedName("moneyscoupons")
    public String moneyscoupons;
    @SerializedName("ordersource")
    public int ordersource;
    @SerializedName("paytype")
    public int paytype;
    @SerializedName("payresult")
    public String payresult;
    @SerializedName("proid")
    public int proid;

    @SerializedName("coinscount")
    public int coinscount;
    @SerializedName("orderinfo")
    public String orderinfo;

    @ContentAs(contentType = Com_Applist.class)
    @JsonProperty(key = "module_app")
    @SerializedName("module_app")
    public Com_Applist module_app;

    @JsonProperty(key = "errmsg")
    public String errmsg;
    @JsonProperty(key = "isok")
    public int isok = 0;

    /**
     * subinfo starts as null, unlike list_coupon, so readers must check it before use.
     */
    public subinfo_ywqm subinfo = null;


    @SerializedName("linkurlresult")
    public String linkurlresult = "";
    @SerializedName("linkurl")
    public String linkurl = "";

    /**
     * keyid is a long defaulting to -1, while Com_App_UserOper and others use int keyid. Copying
     * this value into them needs a narrowing cast.
     */
    @SerializedName("keyid")
    public long keyid=-1;
    @SerializedName("moduleid")
    public int moduleid=0;

    /**
     * list_coupon starts as an empty ArrayList so it can be iterated before deserialization fills
     * it.
     */
    @ContentAs(contentType = Com_Coupon_List.class)
    @JsonProperty(key = "list_coupon")
    @SerializedName("list_coupon")
    public List<Com_Coupon_List> list_coupon = new ArrayList<>();

    /**
     * super.clone() copies references, so module_app, subinfo and list_coupon are the same objects
     * in the clone. To edit a clone's coupons without touching the source, replace the list first.
     */
    @Override
    public Object clone() {
        Com_Order o = null;
        try {
            o = (Com_Order) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
