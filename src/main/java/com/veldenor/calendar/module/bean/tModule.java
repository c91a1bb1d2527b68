/*
 * Represents one module entry; appconfig keeps usermenus in this type. Each field carries the same
 * key twice: once in JsonProperty for the app's own reader and once in SerializedName for Gson.
 * Either parser can therefore fill it. Entries nest through children, which holds more tModule
 * objects and so forms a tree of any depth. String fields start null and int fields zero.
 */
package com.veldenor.calendar.module.bean;

import com.google.gson.annotations.SerializedName;
import com.veldenor.calendar.tools.annotation.ContentAs;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class tModule implements Serializable, Cloneable {
    /**
     * Keep the JsonProperty key and the SerializedName value identical on every field. If they
     * differ, the two parsers read this field from different JSON names.
     */
    @JsonProperty(key = "enable")
    @SerializedName("enable")
    public int enable;
    /**
     * versioncode has an explicit 0, which equals the int default, so both parsers leave it at 0
     * when the key is absent.
     */
    @JsonProperty(key = "versioncode")
    @SerializedName("versioncode")
    public int versioncode = 0;
    @JsonProperty(key = "orders")
    @SerializedName("orders")
    public int orders;
    @JsonProperty(key = "canedit")
    @SerializedName("canedit")
    public int canedit;
    @JsonProperty(key = "htmlname")
    @SerializedName("htmlname")
    public String htmlname;
    /**
     * The keys here are case-sensitive and must match the JSON names exactly, for example AreaID
     * and SCZT.
     */
    @JsonProperty(key = "AreaID")
    @SerializedName("AreaID")
    public int AreaID;
    @JsonProperty(key = "SCZT")
    @SerializedName("SCZT")
    public int SCZT;
    @JsonProperty(key = "DataType")
    @SerializedName("DataType")
    public int DataType;
    @JsonProperty(key = "ListHtmlPath")
    @SerializedName("ListHtmlPath")
    public String ListHtmlPath;
    @JsonProperty(key = "DetHtmlPath")
    @SerializedName("DetHtmlPath")
    public String DetHtmlPath;
    @JsonProperty(key = "thumbnail")
    @SerializedName("thumbnail")
    public String thumbnail;
    @JsonProperty(key = "Code")
    @SerializedName("Code")
    public String Code;
    @JsonProperty(key = "SortValue")
    @SerializedName("SortValue")
    public String SortValue;
    @JsonProperty(key = "IndexHtmlTid")
    @SerializedName("IndexHtmlTid")
    public int IndexHtmlTid;
    @JsonProperty(key = "IndexHtmlPath")
    @SerializedName("IndexHtmlPath")
    public String IndexHtmlPath;
    /**
     * The key is spelled ListhHtmlTid, unlike ListHtmlPath. Both annotations must keep this
     * spelling to match the incoming JSON.
     */
    @JsonProperty(key = "ListhHtmlTid")
    @SerializedName("ListhHtmlTid")
    public int ListhHtmlTid;
    @JsonProperty(key = "DetHtmlTid")
    @SerializedName("DetHtmlTid")
    public int DetHtmlTid;
    @JsonProperty(key = "name")
    @SerializedName("name")
    public String name;
    @JsonProperty(key = "parentid")
    @SerializedName("parentid")
    public int parentid;
    @JsonProperty(key = "Para")
    @SerializedName("Para")
    public String Para;
    @JsonProperty(key = "EditTime")
    @SerializedName("EditTime")
    public String EditTime;
    @JsonProperty(key = "status")
    @SerializedName("status")
    public int status;
    @JsonProperty(key = "MenuActive")
    @SerializedName("MenuActive")
    public String MenuActive;
    @JsonProperty(key = "Memo")
    @SerializedName("Memo")
    public String Memo;
    @JsonProperty(key = "Memo2")
    @SerializedName("Memo2")
    public String Memo2;
    @JsonProperty(key = "Memo3")
    @SerializedName("Memo3")
    public String Memo3;
    @JsonProperty(key = "MenuNormal")
    @SerializedName("MenuNormal")
    public String MenuNormal;
    @JsonProperty(key = "ClientSet")
    @SerializedName("ClientSet")
    public String ClientSet;
    @JsonProperty(key = "ModuleKey")
    @SerializedName("ModuleKey")
    public String ModuleKey;
    @JsonProperty(key = "ModuleType")
    @SerializedName("ModuleType")
    public String ModuleType;
    @JsonProperty(key = "ModuleValue")
    @SerializedName("ModuleValue")
    public String ModuleValue;
    /**
     * ContentAs names tModule as the element type for the app's reader, because the List's generic
     * type is erased at runtime. Gson reads the element type from the field's declared type.
     */
    @JsonProperty(key = "children")
    @ContentAs(contentType = tModule.class)
    @SerializedName("children")
    public List<tModule> children;
    @JsonProperty(key = "rightValue")
    @SerializedName("rightValue")
    public String rightValue;
    @JsonProperty(key = "ShowID")
    @SerializedName("ShowID")
    public int ShowID;
    @JsonProperty(key = "ShowModuleid")
    @SerializedName("ShowModuleid")
    public int ShowModuleid;
    @JsonProperty(key = "ShowType")
    @SerializedName("ShowType")
    public int ShowType;
    /**
     * webpath, linkUrl and introduce follow the same two-annotation pattern and stay null when
     * absent.
     */
    @JsonProperty(key = "webpath")//扩展
    @SerializedName("webpath")
    public String webpath;//扩展
    @JsonProperty(key = "linkUrl")
    @SerializedName("linkUrl")
    public String linkUrl;//模块相关连接地址
    @JsonProperty(key = "introduce")
    @SerializedName("introduce")
    public String introduce;

    /**
     * id is an int like parentid, so a missing value reads as 0.
     */
    @JsonProperty(key = "id")
    @SerializedName("id")
    public int id;

    //扩展PC端生成的静态页面路径
    @JsonProperty(key = "htmlurl_pc")
    @SerializedName("htmlurl_pc")
    public String htmlurl_pc;

    //相关 HTML 路径
    @JsonProperty(key = "htmlurl")
    @SerializedName("htmlurl")
    public String htmlurl;


    @Override
    public Object clone() {
        tModule ret = null;
        try {
            ret = (tModule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
