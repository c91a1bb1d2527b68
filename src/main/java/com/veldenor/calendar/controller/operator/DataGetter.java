/*
 * Static facade that forwards download, list-query and login calls directly to HttpRequest,
 * logging the URL of each list query first.
 */
package com.veldenor.calendar.controller.operator;

import android.util.Log;

import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.tools.http.HttpRequest;

public final class DataGetter {

    /**
     * Private so the class is used only through its static methods.
     */
    private DataGetter() {
    }

    public static void download(final String urlString, final String path, final IDownloadListener listener) {
        HttpRequest.download(urlString, path, listener);
    }

    public static DoResult getdatalist(String sUrl, String jsonStr) {
        Log.d("接口请求", sUrl);

        return HttpRequest.getdatalist(sUrl, jsonStr);
    }

    /**
     * Exceptions from HttpRequest.userlogin reach the caller unchanged.
     */
    public static UserInfo userlogin(String username, String userpass) throws Exception {
        return HttpRequest.userlogin(username, userpass);
    }

}
