/*
 * Holds the app's global state in static fields: the logged-in member, channel values, and a
 * server base with every API and page address derived from it. buildUrls runs once when the class
 * loads and again in init, so addresses read before init use whatever base getServerBase found at
 * load time. The app configuration and the search history are stored as Gson JSON in one private
 * SharedPreferences file and read back with non-null defaults. setUrl adds member and archive
 * query parameters to page addresses, and ErrorProess logs caught errors and reports them.
 */
package com.veldenor.calendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.calendar.CultureApplication;
import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.Com_Member_Archives;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.utils.CommonUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置：登录会员、应用配置(本地保存)、渠道、服务器地址与接口地址。
 */
public class Config {

    private static final String TAG = "Config";
    // 本地保存用的 SharedPreferences 文件名与键
    private static final String SP_NAME = "appconfig";
    /**
     * Both keys live in the same preferences file, so configuration and history are stored side by
     * side.
     */
    private static final String SP_KEY_APPCONFIG = "appconfig";
    private static final String SP_KEY_SEARCH = "searchinfo";
    // 没有 Context 也没有系统属性时使用的地址(与 res/values/strings.xml 的 url_base 一致)
    private static final String URL_BASE_DEFAULT = "http://127.0.0.1:8080/";

    /**
     * 当前登录会员，未登录时为 id=-1 的空会员(不为 null)
     */
    public static UserInfo LoginUser = new UserInfo();
    // 是否应用市场包 1是
    public static int isAppmarket = 0;
    // 当前渠道id
    public static String channelid = "";
    // 推送通道收到的 token，登录后上报
    public static String pushmsg_token_rectemp = "";

    // 服务器地址：系统属性 calendar.server 优先，否则为字符串资源 url_base
    public static String URL_BASE;

    // 接口地址：URL_BASE + "api?act=..."，调用方再拼接 "&k=v"
    public static String URL_applist;
    public static String URL_getinfotype;
    public static String URL_getinfolist;
    public static String URL_getbanner;
    public static String URL_getdateinfo;
    public static String URL_getxingzuoinfo;
    public static String URL_useroper;
    public static String URL_useroperlist;
    public static String URL_useroperdel;
    public static String URL_comment;
    public static String URL_comment_list;
    public static String URL_getorderlist;
    public static String URL_getorder;
    public static String URL_getcoinslist;
    public static String URL_getsearch_hot;
    public static String URL_subyqm;
    public static String URL_savedangan;
    public static String URL_dangan_del;
    public static String URL_getdanganlist;
    public static String URL_getareas;
    public static String URL_login;
    public static String URL_search;

    // 页面地址：URL_BASE + "page/..."
    public static String URL_kf;   // 在线客服
    public static String URL_gywm; // 关于我们
    public static String URL_ystk; // 隐私条款
    public static String URL_fwtk; // 服务条款
    public static String URL_sysm; // 使用说明

    static {
        // 在 init() 之前读取也有效；init() 会按资源重新生成
        buildUrls();
    }

    /**
     * 应用启动时调用(渠道等已赋值之后)：按当前设置重新生成服务器与接口地址
     */
    public static void init() {
        // If the class loaded before CultureApplication had a Context, the first build used the
        // default base; unless the system property is set, this rebuild picks up the url_base
        // resource.
        buildUrls();
        Log("应用配置", "服务器地址:" + URL_BASE);
    }

    /**
     * 按服务器地址生成全部接口与页面地址
     */
    private static void buildUrls() {
        // Every address is a concatenation on this one base, so a base change reaches the fields
        // only at the next buildUrls call; strings callers already copied keep the old base.
        String base = getServerBase();
        URL_BASE = base;
        String api = base + "api?act=";
        URL_applist = api + "getapp_list";
        URL_getinfotype = api + "getinfotype";
        URL_getinfolist = api + "getinfolist";
        URL_getbanner = api + "getbanner";
        URL_getdateinfo = api + "getdateinfo";
        URL_getxingzuoinfo = api + "getxingzuoinfo";
        URL_useroper = api + "useroper";
        URL_useroperlist = api + "getuseroper";
        URL_useroperdel = api + "useroperdel";
        URL_comment = api + "commentsub";
        URL_comment_list = api + "getcommentlist";
        URL_getorderlist = api + "getorderlist";
        URL_getorder = api + "getorder";
        URL_getcoinslist = api + "getcoinslist";
        URL_getsearch_hot = api + "getsearch_hot";
        URL_subyqm = api + "subyqm";
        URL_savedangan = api + "savedangan";
        URL_dangan_del = api + "dangan_del";
        URL_getdanganlist = api + "getdanganlist";
        URL_getareas = api + "getareas";
        URL_login = api + "login";
        URL_search = api + "search";

        String page = base + "page/";
        URL_kf = page + "kf";
        URL_gywm = page + "gywm";
        URL_ystk = page + "ystk";
        URL_fwtk = page + "fwtk";
        URL_sysm = page + "sysm";
    }

    /**
     * 服务器地址，总以 "/" 结尾
     */
    private static String getServerBase() {
        // Precedence: a non-blank system property, then the url_base string, then the built-in
        // default. A base without a trailing slash gets one appended, so "api?act=" and "page/"
        // join cleanly.
        String base = System.getProperty("calendar.server");
        if (base == null || base.trim().length() == 0) {
            base = null;
            Context context = CultureApplication.getContext();
            if (context != null) {
                try {
                    // A missing resource or other failure is logged and treated as blank, falling
                    // through to the default.
                    base = context.getString(R.string.url_base);
                } catch (Exception e) {
                    Log.e(TAG, "url_base:" + e.toString());
                }
            }
        }
        if (base == null || base.trim().length() == 0) {
            base = URL_BASE_DEFAULT;
        }
        base = base.trim();
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base;
    }

    /**
     * 当前登录会员id，未登录时 <=0
     */
    public static int getmbid() {
        // A LoginUser set to null gives -1, the same value as a logged-out member.
        if (LoginUser == null) {
            return -1;
        }
        return LoginUser.id;
    }

    /**
     * 读取本地保存的应用配置，没有时返回默认配置(不为 null)
     */
    public static appconfig getAppconfig() {
        appconfig config = null;
        SharedPreferences sp = getSp();
        if (sp != null) {
            String json = sp.getString(SP_KEY_APPCONFIG, "");
            if (json != null && json.length() > 0) {
                try {
                    // A parse failure is reported and, like an empty or missing entry, falls back
                    // to a new default instance.
                    config = new Gson().fromJson(json, appconfig.class);
                } catch (Exception e) {
                    ErrorProess("读取应用配置:" + e.toString());
                }
            }
        }
        if (config == null) {
            config = new appconfig();
        }
        // channelid is forced non-null so callers can compare or concatenate it without a check.
        if (config.channelid == null) {
            config.channelid = "";
        }
        return config;
    }

    /**
     * 保存应用配置(含登录会员及其档案)
     */
    public static void setAppconfig(appconfig config) {
        if (config == null) {
            return;
        }
        SharedPreferences sp = getSp();
        if (sp == null) {
            Log(TAG, "保存应用配置失败:没有Context");
            return;
        }
        // commit writes synchronously on the calling thread, storing the whole object as one JSON
        // string.
        sp.edit().putString(SP_KEY_APPCONFIG, new Gson().toJson(config)).commit();
    }

    /**
     * 读取搜索历史，没有时为空列表(不为 null)
     */
    public static List<DataModule> getSearchInfo() {
        List<DataModule> list = null;
        SharedPreferences sp = getSp();
        if (sp != null) {
            String json = sp.getString(SP_KEY_SEARCH, "");
            if (json != null && json.length() > 0) {
                try {
                    // The TypeToken keeps the element type, so the JSON is read back as a list of
                    // DataModule and not as generic maps.
                    list = new Gson().fromJson(json, new TypeToken<ArrayList<DataModule>>() {
                    }.getType());
                } catch (Exception e) {
                    ErrorProess("读取搜索历史:" + e.toString());
                }
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 保存搜索历史
     */
    public static void setSearchInfo(List<DataModule> list) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        // A null list is saved as an empty JSON array, so getSearchInfo later reads an empty list.
        if (list == null) {
            list = new ArrayList<>();
        }
        sp.edit().putString(SP_KEY_SEARCH, new Gson().toJson(list)).commit();
    }

    private static SharedPreferences getSp() {
        Context context = CultureApplication.getContext();
        if (context == null) {
            return null;
        }
        // A null Context makes every read return defaults and every write do nothing.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 页面地址加上会员与档案参数(已有的同名参数被替换)；module.noparam=1 时不加参数
     *
     * @param url      页面地址
     * @param archives 当前档案，null 或 id<=0 表示没有档案
     * @param module   页面信息，可为 null
     */
    public static String setUrl(String url, Com_Member_Archives archives, fragmentmain module) {
        if (url == null) {
            return "";
        }
        // With noparam == 1 the address is returned unchanged, without even the member id.
        if (module != null && module.noparam == 1) {
            return url;
        }
        url = CommonUtils.addParam(url, "mbid", "" + getmbid());
        // 先去掉旧的档案参数(切换档案、退出登录时)，有档案时再加上
        for (String key : ARCHIVE_KEYS) {
            url = removeParam(url, key);
        }
        // A null archive or one with id <= 0 leaves the address with mbid but with no da_ keys.
        if (archives != null && archives.id > 0) {
            url = CommonUtils.addParam(url, "da_id", "" + archives.id);
            // Free-text fields are URL-encoded as UTF-8; numeric fields are appended as they are.
            url = CommonUtils.addParam(url, "da_xing", encode(archives.xing));
            url = CommonUtils.addParam(url, "da_name", encode(archives.name));
            url = CommonUtils.addParam(url, "da_gender", "" + archives.gender);
            url = CommonUtils.addParam(url, "da_birthday", encode(archives.birthday));
            url = CommonUtils.addParam(url, "da_hour", "" + archives.birthday_hour);
            url = CommonUtils.addParam(url, "da_min", "" + archives.birthday_min);
            // Province, city and county names are joined with no separator, nulls counted as
            // empty, then encoded as one value.
            url = CommonUtils.addParam(url, "da_area", encode(nvl(archives.area_prov_name) + nvl(archives.area_city_name) + nvl(archives.area_county_name)));
        }
        return url;
    }

    // setUrl 加的档案参数
    private static final String[] ARCHIVE_KEYS = {"da_id", "da_xing", "da_name", "da_gender", "da_birthday", "da_hour", "da_min", "da_area"};

    /**
     * 去掉地址中的某个参数
     */
    private static String removeParam(String url, String key) {
        // Example: removing da_id from "p?a=1&da_id=5&b" gives "p?a=1&b"; empty pairs from "&&"
        // are dropped, and when every pair is removed the "?" goes too.
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        String[] pairs = url.substring(q + 1).split("&");
        StringBuilder sb = new StringBuilder(url.substring(0, q));
        boolean first = true;
        for (String pair : pairs) {
            if (pair.length() == 0) continue;
            // A pair without "=" is matched on its whole text, so a bare key is removed as well.
            String k = pair.indexOf('=') >= 0 ? pair.substring(0, pair.indexOf('=')) : pair;
            if (k.equals(key)) continue;
            sb.append(first ? "?" : "&").append(pair);
            first = false;
        }
        return sb.toString();
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private static String encode(String s) {
        try {
            // Null becomes an empty value, and an encoding failure also yields an empty string
            // instead of an exception.
            return URLEncoder.encode(nvl(s), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 调试日志
     */
    public static void Log(String tag, String msg) {
        // A null tag or message is replaced so Log.d never gets null.
        Log.d(tag == null ? TAG : tag, msg == null ? "null" : msg);
    }

    /**
     * 异常处理：记录日志并作为已捕获异常上报
     */
    public static void ErrorProess(String msg) {
        Log.e("ErrorProess", msg == null ? "null" : msg);
        try {
            // Wrapped so that a failure inside the crash-report SDK is only logged and never
            // reaches the caller.
            CrashReport.postCatchedException(new Throwable(msg));
        } catch (Throwable t) {
            Log.e("ErrorProess", t.toString());
        }
    }
}
