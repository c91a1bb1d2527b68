/*
 * Static helpers used across the app: toasts and alert dialogs, image-loader display options,
 * query-string reading and writing, and JavaScript-escape and URL decoding. It also covers lenient
 * number parsing, date strings and package info. Every dialog method passes through canShowDialog,
 * which refuses a null context or a finishing Activity. The three-argument ShowMsg fills the title
 * and button texts from string resources, then delegates to ShowMsgV2. The int and long
 * conversions fall back to 0 instead of throwing.
 */
package com.veldenor.calendar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.veldenor.calendar.R;
import com.veldenor.calendar.controller.common.TransUnitUtil;
import com.veldenor.calendar.module.bean.ICallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：提示、对话框、图片选项、地址参数、字符串转换、日期
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * 短提示
     */
    public static void showToast(Context context, String msg) {
        // A null context is ignored without a message, so callers may pass a context that is not
        // set.
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短提示(字符串资源)
     */
    public static void showToast(Context context, int resid) {
        if (context == null) return;
        Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * 居中显示的提示
     */
    public static void ShowMsgToast(String msg, Context context) {
        if (context == null) return;
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 积分提示：标题 + 内容，居中显示
     */
    public static void ShowMsgToast_Coins(String title, String msg, Context context) {
        if (context == null) return;
        // Title and message share one toast, separated by a newline.
        Toast toast = Toast.makeText(context, title + "\n" + msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 消息框，只有确定按钮
     */
    public static void ShowMsg(String msg, Context context) {
        if (!canShowDialog(context)) return;
        new AlertDialog.Builder(context)
                .setTitle(R.string.core_dialog_title)
                .setMessage(msg)
                .setPositiveButton(R.string.core_btn_ok, null)
                .show();
    }

    /**
     * 确认框：确定回调 doAction(true)，取消回调 doAction(false)
     */
    public static void ShowMsg(String msg, Context context, final ICallBack callBack) {
        // With a null context the texts become empty strings only to avoid dereferencing null;
        // ShowMsgV2 then returns without showing anything because canShowDialog rejects null.
        ShowMsgV2(context == null ? "" : context.getString(R.string.core_dialog_title), msg,
                context == null ? "" : context.getString(R.string.core_btn_cancel),
                context == null ? "" : context.getString(R.string.core_btn_ok), context, callBack);
    }

    /**
     * 确认框，标题与按钮文字自定：确定回调 doAction(true)，取消回调 doAction(false)
     */
    public static void ShowMsgV2(String title, String msg, String canceltxt, String oktxt, Context context, final ICallBack callBack) {
        if (!canShowDialog(context)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(oktxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK reports true and Cancel reports false, each after closing the dialog.
                        if (callBack != null) callBack.doAction(true);
                    }
                })
                .setNegativeButton(canceltxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callBack != null) callBack.doAction(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel by the back key or an outside touch is reported as false, like
                        // the Cancel button; dismiss() in the button handlers does not fire this
                        // listener, so the callback is not called twice.
                        if (callBack != null) callBack.doAction(false);
                    }
                });
        builder.show();
    }

    // 对话框需要未关闭的 Activity
    private static boolean canShowDialog(Context context) {
        if (context == null) return false;
        // Dialogs on a finishing Activity are dropped, since its window is going away; contexts
        // that are not Activities pass the check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return false;
        return true;
    }

    /**
     * 图片加载选项：加载中、地址为空、失败都显示 resid
     */
    public static DisplayImageOptions getOption(int resid) {
        // The same resource covers loading, an empty address and failure. Images are cached in
        // memory and on disk, follow EXIF orientation and are scaled down exactly to the target
        // size. They are decoded as RGB_565, 2 bytes per pixel with no alpha.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resid)
                .showImageForEmptyUri(resid)
                .showImageOnFail(resid)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dp) {
        // Delegates to DisplayUtil.dip2px, which rounds to the nearest pixel.
        return DisplayUtil.dip2px(context, dp);
    }

    /**
     * 取地址(或 "a=1&b=2" 形式的参数串)中的参数值，没有时返回 ""
     */
    public static String getParam(String url, String key) {
        // Without a '?' the whole string is treated as the query, so a bare "a=1&b=2" works too.
        if (url == null || key == null || key.length() == 0) return "";
        String query = url;
        int q = url.indexOf('?');
        if (q >= 0) query = url.substring(q + 1);
        // Any fragment after '#' is cut off before the pairs are split.
        int h = query.indexOf('#');
        if (h >= 0) query = query.substring(0, h);
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int e = pair.indexOf('=');
            // e > 0 skips pieces with no '=' or an empty name. The first matching pair wins and
            // its value comes back undecoded: getParam("x?a=1&b=2#t", "b") cuts to "a=1&b=2" and
            // returns "2".
            if (e > 0 && pair.substring(0, e).equals(key)) {
                return pair.substring(e + 1);
            }
        }
        return "";
    }

    /**
     * 给地址加参数，已有同名参数时替换其值(值不再编码)
     */
    public static String addParam(String url, String key, String value) {
        // Null url and value become empty strings; key is used as given.
        if (url == null) url = "";
        if (value == null) value = "";
        int q = url.indexOf('?');
        if (q >= 0) {
            // Limit -1 keeps trailing empty pieces, so rebuilding the query does not lose a
            // trailing '&'.
            String[] pairs = url.substring(q + 1).split("&", -1);
            boolean found = false;
            for (int i = 0; i < pairs.length; i++) {
                // A piece without '=' counts as a bare name, so "x?flag" with key flag and value v
                // becomes "x?flag=v".
                String k = pairs[i].indexOf('=') >= 0 ? pairs[i].substring(0, pairs[i].indexOf('=')) : pairs[i];
                if (k.equals(key)) {
                    // Every pair with that name is replaced, not only the first.
                    pairs[i] = key + "=" + value;
                    found = true;
                }
            }
            if (found) {
                // Rebuilds the query from everything up to and including '?', with the pieces in
                // their original order: "x?a=1&b=2" with b and 3 gives "x?a=1&b=3".
                StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
                for (int i = 0; i < pairs.length; i++) {
                    if (i > 0) sb.append('&');
                    sb.append(pairs[i]);
                }
                return sb.toString();
            }
            // Avoids a doubled separator when the url already ends with '?' or '&'.
            if (url.endsWith("?") || url.endsWith("&")) {
                return url + key + "=" + value;
            }
            return url + "&" + key + "=" + value;
        }
        // With no '?' yet, the pair starts the query: "x" becomes "x?k=v".
        return url + "?" + key + "=" + value;
    }

    /**
     * 还原 JavaScript escape() 编码的字符串(%XX 与 %uXXXX)
     */
    public static String unescape(String src) {
        // Null gives an empty string, unlike URLDecode, which returns null.
        if (src == null) return "";
        StringBuilder sb = new StringBuilder(src.length());
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            if (c == '%') {
                // A six-character %uXXXX escape becomes one char from its four hex digits;
                // "%u0041" gives "A", as does the three-character "%41" below.
                if (i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
                    sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                }
                // A '%' without a valid escape after it is kept as is, so "100%" stays "100%".
                if (isHex(src, i + 1, 2)) {
                    sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
                    i += 3;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int start, int len) {
        // The bounds check comes first, so a short tail such as "%4" is copied literally instead
        // of throwing.
        if (start + len > s.length()) return false;
        for (int i = start; i < start + len; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) return false;
        }
        return true;
    }

    /**
     * UTF-8 URL 解码，无法解码时原样返回
     */
    public static String URLDecode(String str) {
        if (str == null) return null;
        try {
            // URLDecoder also turns '+' into a space. A malformed '%' sequence throws, which is
            // caught here so the input comes back unchanged.
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 当前时间 yyyyMMddHHmmss，用作请求签名的时间戳
     */
    public static String getDateTimeStr() {
        // A new SimpleDateFormat per call, as the class is not thread-safe. Locale.US keeps the
        // digits ASCII; the time is in the device's default time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getdateNowStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * 日期(yyyy-MM-dd)是星期几，如 "周一"；无法解析时返回 ""
     */
    public static String dateToWeek(String date) {
        if (date == null) return "";
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects impossible days such as a 30th of February instead of rolling
            // them into March.
            f.setLenient(false);
            Date d = f.parse(date.trim());
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes the array
            // that starts with Sunday.
            return weeks[cal.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            Log.e(TAG, "dateToWeek:" + e.toString());
            return "";
        }
    }

    /**
     * 字符串转 int，无法转换时为 0(带小数时取整数部分)
     */
    public static int StringToint(String str) {
        if (str == null) return 0;
        str = str.trim();
        try {
            // Tries integer parsing first. Decimal or exponent forms fall back to double and are
            // truncated toward zero: "12.9" gives 12, "-3.7" gives -3. Out-of-range values
            // saturate through the cast, so "3000000000" gives Integer.MAX_VALUE.
            return Integer.parseInt(str);
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(str);
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    /**
     * 字符串转 long，无法转换时为 0
     */
    public static long StringTolong(String str) {
        if (str == null) return 0;
        str = str.trim();
        try {
            // Same fallback as StringToint, with long bounds.
            return Long.parseLong(str);
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(str);
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    /**
     * 字符串转 double，无法转换时为 0
     */
    public static double StringTodouble(String str) {
        return TransUnitUtil.getDouble(str);
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        // The application label is preferred; an empty label or any failure falls back to the
        // app_name string resource.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = info.loadLabel(pm);
            if (label != null && label.length() > 0) return label.toString();
        } catch (Exception e) {
            Log.e(TAG, "getAppName:" + e.toString());
        }
        return context.getString(R.string.app_name);
    }

    /**
     * 当前版本名称，取不到时为 ""
     */
    public static String getLocalVersionName(Context context) {
        try {
            // Flags 0 asks only for basic package info. Any failure, including the package not
            // being found, ends in the empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) return info.versionName;
        } catch (Exception e) {
            Log.e(TAG, "getLocalVersionName:" + e.toString());
        }
        return "";
    }
}
