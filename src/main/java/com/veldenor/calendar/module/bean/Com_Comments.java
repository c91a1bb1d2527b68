/*
 * Holds one comment: its id, mbid, moduleid, keyid and parentid, the contents text, date, sczt and
 * audit status. It also carries display fields for mb_name, mb_faceurl and the item's title, link
 * and cover.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Com_Comments implements Serializable,Cloneable {
    public Com_Comments(){
    }
    @SerializedName("id")
    public int id;
    @SerializedName("mbid")
    public int mbid;//mbid
    @SerializedName("moduleid")
    public int moduleid;//moduleid
    @SerializedName("keyid")
    public int keyid;
    @SerializedName("parentid")
    public int parentid;

    @SerializedName("contents")
    public String contents;

    @SerializedName("createdate")
    public String createdate;

    @SerializedName("sczt")
    public int sczt;

    @SerializedName("auditstatus")
    public int auditstatus;


    public String mb_name = "";
    public String mb_faceurl = "";

    public String title = "";
    public String linkurl = "";
    public String cover = "";

    /**
     * Object.clone copies every field. With only primitives and Strings, the clone is fully
     * separate.
     */
    @Override
    public Object clone() {
        Com_Comments o = null;
        try {
            o = (Com_Comments) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


}
