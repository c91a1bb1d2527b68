/*
 * Groups a page of Com_Member_CoinsDet records with the coin total, the paging position and
 * today's obtainable coins, plus a sign-in history of DataModule entries. Both lists start empty
 * rather than null, so readers can iterate them before any data arrives.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.ContentAs;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoinsModule implements Serializable,Cloneable {
    @ContentAs(contentType = Com_Member_CoinsDet.class)
    @JsonProperty(key = "listdata")
    @SerializedName("listdata")
    public List<Com_Member_CoinsDet> listdata = new ArrayList<>();;//金币明细
    @JsonProperty(key = "coinsall")
    public int coinsall = 0; //总金币数
    @JsonProperty(key = "pageindex")
    public int pageindex = 1;//页
    @JsonProperty(key = "pagesize")
    public int pagesize = 12;//每页大小
    @JsonProperty(key = "coins_today")
    public int coins_today = 0;//今日可获取金币数

    @JsonProperty(key = "listqd")
    @SerializedName("listqd")
    @ContentAs(contentType = DataModule.class)
    public List<DataModule> listqd = new ArrayList<>();; //签到历史，和金币日志一一对应， 如果未到时间调，可获取的则错后的isuse=0
}
