/*
 * Describes one info entry: type, titles, cover, memo, contents, keyword, source, tag list,
 * channel and index top values, links, author, userid, publish and creation dates, an idold, sczt,
 * a regularly_posted string, two html urls and a PublishedState. Every field carries the same key
 * in @SerializedName and @JsonProperty. clone() returns a shallow copy.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;

public class InfoList implements Serializable, Cloneable {
    public InfoList() {

    }
    @SerializedName("id")
    @JsonProperty(key="id")
    public int id;

    @SerializedName("typeid")
    @JsonProperty(key="typeid")
    public int typeid;

    @SerializedName("title")
    @JsonProperty(key="title")
    public String title;

    @SerializedName("title_sub")
    @JsonProperty(key="title_sub")
    public String title_sub;

    @SerializedName("cover")
    @JsonProperty(key="cover")
    public String cover;

    @SerializedName("memo")
    @JsonProperty(key="memo")
    public String memo;

    /**
     * contents, memo and the titles are plain Strings with no length limit or null default. An
     * absent key leaves them null.
     */
    @SerializedName("contents")
    @JsonProperty(key="contents")
    public String contents;

    @SerializedName("keyword")
    @JsonProperty(key="keyword")
    public String keyword;

    @SerializedName("source")
    @JsonProperty(key="source")
    public String source;

    /**
     * taglist holds its tags as one String, with no list structure in this class.
     */
    @SerializedName("taglist")
    @JsonProperty(key="taglist")
    public String taglist;

    /**
     * top_channel and top_index are plain ints that stay 0 when their keys are absent.
     */
    @SerializedName("top_channel")
    @JsonProperty(key="top_channel")
    public int top_channel;

    @SerializedName("top_index")
    @JsonProperty(key="top_index")
    public int top_index;

    @SerializedName("linkurl")
    @JsonProperty(key="linkurl")
    public String linkurl;

    @SerializedName("author")
    @JsonProperty(key="author")
    public String author;

    @SerializedName("userid")
    @JsonProperty(key="userid")
    public int userid;

    /**
     * pubdate, createdate and regularly_posted are all Strings, so ordering entries by date needs
     * parsing first.
     */
    @SerializedName("pubdate")
    @JsonProperty(key="pubdate")
    public String pubdate;

    @SerializedName("createdate")
    @JsonProperty(key="createdate")
    public String createdate;

    @SerializedName("idold")
    @JsonProperty(key="idold")
    public int idold;

    @SerializedName("sczt")
    @JsonProperty(key="sczt")
    public int sczt;

    @SerializedName("regularly_posted")
    @JsonProperty(key="regularly_posted")
    public String regularly_posted;

    /**
     * htmlurl and htmlurl_pc are separate keys. Nothing here derives one from the other or from
     * linkurl.
     */
    @SerializedName("htmlurl")
    @JsonProperty(key="htmlurl")
    public String htmlurl;

    @SerializedName("htmlurl_pc")
    @JsonProperty(key="htmlurl_pc")
    public String htmlurl_pc;

    /**
     * PublishedState keeps its capitalized key in both annotations. Gson matches keys by exact
     * case, so the JSON must use this spelling for the field to be filled.
     */
    @SerializedName("PublishedState")
    @JsonProperty(key="PublishedState")
    public int PublishedState;


    /**
     * Object.clone copies each field. With only primitives and Strings, the copy shares nothing
     * mutable.
     */
    @Override
    public Object clone() {
        InfoList o = null;
        try {
            o = (InfoList) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
