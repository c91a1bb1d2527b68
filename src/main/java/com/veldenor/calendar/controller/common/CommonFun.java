/*
 * Builds local file paths for downloads and sends debug output to Config.Log. getDownloadPath
 * names the file from the URL's MD5 and its last path segment, and puts it in the directory that
 * getDownloadDir picks. This code does not create that directory; HttpRequest.download makes
 * missing parent directories before it writes.
 */
package com.veldenor.calendar.controller.common;

import android.content.Context;
import android.net.Uri;

import com.veldenor.calendar.CultureApplication;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;

import java.io.File;

/**
 * 下载与调试用的公共方法
 */
public class CommonFun {

    private static final String TAG = "CommonFun";
    // 下载文件所在的目录名
    private static final String DOWNLOAD_DIR = "download";

    /**
     * 调试日志
     */
    public static void debug(String msg) {
        Config.Log(TAG, msg);
    }

    /**
     * 下载地址对应的本地保存路径：应用下载目录下，文件名为地址 MD5 的前 8 位 + 地址中的文件名(取不到时为地址的 MD5)
     */
    public static String getDownloadPath(String url) {
        File dir = getDownloadDir();
        String name = null;
        try {
            name = Uri.parse(url).getLastPathSegment();
        } catch (Exception e) {
            debug(e.toString());
        }
        // 地址的 MD5 作前缀，不同地址的同名文件不会互相覆盖
        String md5 = MD5ArithmeticUtils.getMd5(url);
        if (name == null || name.trim().length() == 0) {
            name = md5;
        } else {
            name = md5.substring(0, 8) + "_" + name.replaceAll("[\\\\/:*?\"<>|]", "_");
        }
        return new File(dir, name).getAbsolutePath();
    }

    private static File getDownloadDir() {
        Context context = CultureApplication.getContext();
        if (context != null) {
            File ext = null;
            try {
                // getExternalFilesDir returns null when shared storage is unavailable, so the
                // internal files directory is the fallback. With no application context, the JVM
                // temp directory is used instead.
                ext = context.getExternalFilesDir(DOWNLOAD_DIR);
            } catch (Exception e) {
                debug(e.toString());
            }
            if (ext != null) {
                return ext;
            }
            return new File(context.getFilesDir(), DOWNLOAD_DIR);
        }
        return new File(System.getProperty("java.io.tmpdir"), DOWNLOAD_DIR);
    }
}
