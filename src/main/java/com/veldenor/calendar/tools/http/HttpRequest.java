/*
 * Wraps HttpTool calls for the server API and turns every outcome into a DoResult. getdatalist and
 * userlogin pass HttpTool's return value and body to toResult, which tells apart transport errors,
 * non-2xx statuses, unparsable bodies and parsed replies. Each failure comes from failResult with
 * code -1, so callers can test code alone. resultCode records which stage failed, while code
 * carries the server's own value. download only prepares the target directory and then hands off
 * to HttpTool.
 */
package com.veldenor.calendar.tools.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veldenor.calendar.CultureApplication;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.controller.operator.IDownloadListener;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求：把HttpTool的结果转换成DoResult
 * 服务器返回 {"code":0,"msg":"","total":N,"data":...}，code不为0表示请求被拒绝。
 * 网络失败时返回code不为0的DoResult，msg为对应的err_*文字，不返回null。
 */
public final class HttpRequest {
    private static final String TAG = "HttpRequest";

    // DoResult.resultCode 的取值
    private static final int RESULT_OK = 1;
    private static final int RESULT_CLIENT_ERROR = 2;
    private static final int RESULT_SERVER_ERROR = 3;
    private static final int RESULT_OTHER_ERROR = 4;

    // 登录签名用的盐值
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private HttpRequest() {
    }

    /**
     * jsonStr为空时GET，否则把jsonStr作为JSON POST到sUrl。
     */
    public static DoResult getdatalist(String sUrl, String jsonStr) {
        StringBuffer content = new StringBuffer();
        int ret;
        // An empty jsonStr means GET. Otherwise jsonStr must parse as a JSON object, and bad JSON
        // returns RESULT_CLIENT_ERROR before any request is sent.
        if (TextUtils.isEmpty(jsonStr)) {
            ret = HttpTool.DoGet(sUrl, content);
        } else {
            JSONObject json;
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                Log.e(TAG, "post data: " + e.toString());
                return failResult(RESULT_CLIENT_ERROR, getErrText(R.string.err_postdata));
            }
            ret = HttpTool.DoPost(sUrl, json, content);
        }
        return toResult(ret, content);
    }

    /**
     * 账号密码登录。服务器拒绝（密码错误等）或网络失败时抛出异常，异常信息为服务器的msg或err_*文字；
     * 没有会员数据时返回null。
     */
    public static UserInfo userlogin(String username, String userpass) throws Exception {
        // Null credentials are sent as empty strings, and the same strings go into both the
        // signature and the query so the server can recompute the signature.
        String name = username == null ? "" : username;
        String pass = userpass == null ? "" : userpass;
        String timetamp = CommonUtils.getDateTimeStr();
        // 签名：时间戳+动作名+参数+盐值的MD5
        String code = MD5ArithmeticUtils.getMd5(timetamp + "login" + name + pass + SIGN_SALT);
        // The query values are URL-encoded, while the signature uses the raw strings; code is hex
        // and needs no encoding.
        String url = Config.URL_login
                + "&timetamp=" + URLEncoder.encode(timetamp, "UTF-8")
                + "&username=" + URLEncoder.encode(name, "UTF-8")
                + "&userpass=" + URLEncoder.encode(pass, "UTF-8")
                + "&code=" + code;

        StringBuffer content = new StringBuffer();
        DoResult result = toResult(HttpTool.DoGet(url, content), content);
        // Because failResult sets code to -1, network and HTTP failures also end here and throw
        // with their err_* text.
        if (result.code != 0) {
            throw new Exception(result.msg);
        }
        if (TextUtils.isEmpty(result.data)) {
            return null;
        }
        return CommonParser.parseFromStringGson(UserInfo.class, result.data);
    }

    /**
     * 下载到path，进度和结果通过listener通知（由HttpTool完成），缺少的上级目录先建好。
     */
    public static void download(String urlString, String path, IDownloadListener listener) {
        // Only the parent directory is created here; for example, a path from
        // CommonFun.getDownloadPath gets its download directory made at this point.
        if (!TextUtils.isEmpty(path)) {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        HttpTool.download(urlString, path, listener);
    }

    /**
     * ret为HttpTool的返回值：HTTP状态码，或者err_*的字符串id。
     */
    private static DoResult toResult(int ret, StringBuffer content) {
        // Tested before the status range because these resource ids are not HTTP statuses and must
        // be reported with their own text.
        if (isTransportError(ret)) {
            Log.e(TAG, "request failed: " + content.toString());
            return failResult(RESULT_OTHER_ERROR, getErrText(ret));
        }
        // For example, ret 404 gives RESULT_SERVER_ERROR with err_http formatted with 404, while
        // ret 200 goes on to parse the body.
        if (ret < 200 || ret >= 300) {
            return failResult(RESULT_SERVER_ERROR, getErrText(R.string.err_http, ret));
        }

        JSONObject obj;
        try {
            obj = new JSONObject(content.toString().trim());
        } catch (JSONException e) {
            Log.e(TAG, "reply: " + e.toString());
            return failResult(RESULT_SERVER_ERROR, getErrText(R.string.err_data));
        }

        DoResult result = new DoResult();
        result.resultCode = RESULT_OK;
        // 没有code的回复不算成功
        result.code = obj.optInt("code", -1);
        // A JSON null msg becomes "", not the text "null" that optString would return for it.
        result.msg = obj.isNull("msg") ? "" : obj.optString("msg", "");
        result.total = obj.optInt("total", 0);
        Object data = obj.opt("data");
        // opt returns null for a missing key and JSONObject.NULL for an explicit null; both become
        // "".
        if (data == null || data == JSONObject.NULL) {
            result.data = "";
        } else {
            // 字符串原样保留，对象和数组保留JSON文本
            result.data = data.toString();
        }
        return result;
    }

    private static boolean isTransportError(int ret) {
        // These five err_* ids are HttpTool's transport failures; any other value is read as an
        // HTTP status.
        return ret == R.string.err_unknown
                || ret == R.string.err_socket_timeout
                || ret == R.string.err_socket
                || ret == R.string.err_connection_timeout
                || ret == R.string.err_unknowhost;
    }

    /**
     * Failures always carry code -1 and empty data, so a caller that checks code != 0, such as
     * userlogin, treats them as rejected.
     */
    private static DoResult failResult(int resultCode, String msg) {
        DoResult result = new DoResult();
        result.resultCode = resultCode;
        result.code = -1;
        result.msg = msg;
        result.data = "";
        return result;
    }

    private static String getErrText(int resId, Object... args) {
        Context context = CultureApplication.getContext();
        if (context != null) {
            // With args the resource is used as a format string; for example, err_http receives
            // the status code.
            return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
        }
        // 应用还没有启动完成时没有资源可用
        return "网络请求失败(" + resId + ")";
    }
}
