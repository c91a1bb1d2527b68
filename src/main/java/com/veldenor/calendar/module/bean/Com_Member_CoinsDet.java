/*
 * Describes one coin detail entry: ids, a title, the coin count, date, sczt and an isuse flag.
 * CoinsModule collects these in its listdata list.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;

public class Com_Member_CoinsDet implements Serializable,Cloneable {
    public Com_Member_CoinsDet(){
    }
    @SerializedName("id")
    @JsonProperty(key="id")
    public int id;
    @SerializedName("mbid")
    @JsonProperty(key="mbid")
    public int mbid;//mbid
    @SerializedName("moduleid")
    @JsonProperty(key="moduleid")
    public int moduleid;//moduleid
    @SerializedName("keyid")
    @JsonProperty(key="keyid")
    public int keyid;
    @SerializedName("title")
    @JsonProperty(key="title")
    public String title;

    /**
     * coins is a plain int with no range or sign check, so any value from the JSON is kept as is.
     */
    @SerializedName("coins")
    @JsonProperty(key="coins")
    public int coins;

    @SerializedName("createdate")
    @JsonProperty(key="createdate")
    public String createdate;
    @SerializedName("sczt")
    @JsonProperty(key="sczt")
    public int sczt;
    @SerializedName("isuse")
    @JsonProperty(key="isuse")
    public int isuse = 0;

    /**
     * Object.clone copies the fields directly. Since they are primitives or Strings, the clone and
     * source change independently.
     */
    @Override
    public Object clone() {
        Com_Member_CoinsDet o = null;
        try {
            o = (Com_Member_CoinsDet) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
