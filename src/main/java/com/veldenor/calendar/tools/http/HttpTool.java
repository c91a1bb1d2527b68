/*
 * Static HTTP helpers with no mutable shared state: download streams a URL into a file through
 * URLConnection and reports progress to an optional listener. DoGet and DoPost build a fresh
 * Apache HttpClient on every call, with fixed connect and read timeouts and the system default
 * proxy when one is set. Both ask for gzip, send an optional PHPSESSID cookie, and write the
 * response text into the caller's StringBuffer. Their int result is either the HTTP status code or
 * a string resource id naming the network failure. getProxy and needToProxy separately build a
 * java.net.Proxy for WAP connections on a mobile network.
 */
package com.veldenor.calendar.tools.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.veldenor.calendar.R;
import com.veldenor.calendar.controller.common.CommonFun;
import com.veldenor.calendar.controller.operator.IDownloadListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpTool {
    private static final String TAG = "HttpTool";
    public static final int CONNECT_SUCCESS = 0;
    private static final int TIMEOUT_MILLISEC = 20000;

    private static final String GZIP = "gzip";
    private static final String ACCEPT_ENCODEING = "Accept-Encoding";
    private static final String COOKIE = "Cookie";

    /**
     * Connect timeout in milliseconds, applied by both DoGet and DoPost.
     */
    private static final int mConnectTimeOut = 20000;
    /**
     * Socket read timeout in milliseconds; a response that stalls longer than this ends in the
     * socket-timeout branch.
     */
    private static final int mReadTimeOut = 30000;


    /**
     * Runs synchronously on the calling thread, and observer may be null. On success the listener
     * gets onProgress calls and then onSuccess; on any exception it gets onFail instead.
     */
    public static void download(final String strUrl, String savePath, final IDownloadListener observer) {

        File file = new File(savePath);

        // The old file is removed before any network call, so it is gone even if the download then
        // fails.
        if (file.exists()) {
            file.delete();
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(strUrl);
            URLConnection connection = url.openConnection();
            // This is -1 when the server sends no length; fixLength then works out to 0, and a
            // progress report follows every read.
            int length = connection.getContentLength();
            Map<String, List<String>> headers = connection.getHeaderFields();
            if (headers != null) {
                for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                    for (String i : e.getValue())
                        Log.d(TAG, e.getKey() + "," + i);
                }
            }

            System.out.println("长度 :" + length);
            is = connection.getInputStream();
            byte[] buffer = new byte[1024];
            os = new FileOutputStream(savePath);
            int hasRead = 0;
            long currentLength = 0;
            long sinceLastNotify = 0;
            // Report progress every 5% of the content, at most every 50 KB
            long fixLength = (long) (length * 0.05);

            // Example: for 1,000,000 bytes, 5% is 50,000, which is below the 51,200 cap, so a
            // report comes every 50,000 bytes; for 2,000,000 bytes the cap of 51,200 applies
            // instead.
            fixLength = Math.min(fixLength, 1024 * 50);

            while ((hasRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, hasRead);
                currentLength += hasRead;
                sinceLastNotify += hasRead;

                // The counter is reset after each report, so reports come about once per fixLength
                // bytes and do not line up exactly with 5% steps.
                if (sinceLastNotify >= fixLength) {
                    if (observer != null) {
                        observer.onProgress(strUrl, length, currentLength);
                    }
                    sinceLastNotify = 0;
                }

            }
            // The streams are closed before onSuccess, so the file is fully written by the time
            // the listener sees it.
            os.close();
            is.close();
            if (observer != null) {
                observer.onSuccess(strUrl, savePath);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // The message passed on may be null, and whatever was written so far stays at
            // savePath.
            if (observer != null) {
                observer.onFail(strUrl, e.getMessage());
            }
        } finally {
            // A failure partway through skips the closes above, so both streams are closed here too.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    CommonFun.debug(e.toString());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    CommonFun.debug(e.toString());
                }
            }
        }
    }

    /**
     * Returns the HTTP status code, or a string resource id describing the failure.
     */
    public static int DoPost(String url, String sessionId, JSONObject json, StringBuffer result) {

        // The buffer is cleared first, so afterwards it holds only this call's response body or
        // error text.
        result.delete(0, result.length());

        // This stays as the result when an exception other than the four specific ones below is
        // caught.
        int ret = R.string.err_unknown;
        String strLogI = "";
        InputStream is = null;
        try {
            if (json != null) {
                strLogI = "url=" + url + ",json=" + json.toString();
            } else {
                strLogI = "url=" + url + ",json=";
            }

            BasicHttpParams httpParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParams, HttpTool.mConnectTimeOut);
            HttpConnectionParams.setSoTimeout(httpParams, HttpTool.mReadTimeOut);
            HttpClientParams.setRedirecting(httpParams, true);

            HttpClient httpClient = new DefaultHttpClient(httpParams);

            // The proxy must be set on the client before execute for the request to be routed
            // through it.
            checkProxy(httpClient);

            HttpPost postMethod = new HttpPost(url);


            postMethod.addHeader(ACCEPT_ENCODEING, GZIP);


            // A null or empty sessionId sends no cookie at all.
            if (sessionId != null && !sessionId.equals("")) {
                postMethod.addHeader(COOKIE, "PHPSESSID=" + sessionId + ";");
            }
            if (json != null) {
                // The JSON body is encoded as UTF-8; with a null json the POST is sent with no
                // entity.
                StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
                postMethod.setEntity(se);
            }
            HttpResponse response = httpClient.execute(postMethod);
            // The status is stored before the body is read, and the body is read for any status
            // code, including errors.
            ret = response.getStatusLine().getStatusCode();

            is = response.getEntity().getContent();

            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            // Asking for gzip does not guarantee it, so the body is only decompressed when the
            // response header says gzip.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
                is = new GZIPInputStream(is);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            String line = "";
            String LS = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                // Each line, including the last, gets the platform line separator appended, so the
                // result ends with one.
                result.append(line + LS);
            }

            // The code and the body are added to the log line only on success; on failure just the
            // URL and JSON are logged.
            strLogI = strLogI + ",code=" + ret + ",received=" + result.toString();

        } catch (SocketTimeoutException e) {
            ret = R.string.err_socket_timeout;
        } catch (SocketException e) {
            ret = R.string.err_socket;

        } catch (ConnectTimeoutException e) {
            ret = R.string.err_connection_timeout;
        } catch (UnknownHostException e) {
            ret = R.string.err_unknowhost;
        } catch (Exception e) {
            // For unexpected failures the exception text goes into result, and the return value
            // stays err_unknown.
            result.append(e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    CommonFun.debug(e.toString());
                }
            }

            // This runs in finally, so the request is logged whether or not it succeeded.
            CommonFun.debug(strLogI);
        }
        return ret;
    }

    /**
     * Same as the four-argument form, but without a session cookie.
     */
    public static int DoPost(String url, JSONObject json, StringBuffer result) {
        return HttpTool.DoPost(url, null, json, result);
    }


    public static int DoGet(String url, StringBuffer content) {

        Log.d(TAG, "DoGet: " + url);
        // Delegates with no session, so no cookie header is sent.
        return DoGet(url, null, content);
    }

    public static int DoGet(String url, String sessionId, StringBuffer content) {

        content.delete(0, content.length());

        int ret = R.string.err_unknown;
        InputStream is = null;

        try {
            BasicHttpParams httpParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParams, HttpTool.mConnectTimeOut);
            HttpConnectionParams.setSoTimeout(httpParams, HttpTool.mReadTimeOut);
            HttpClientParams.setRedirecting(httpParams, true);

            HttpClient httpClient = new DefaultHttpClient(httpParams);

            checkProxy(httpClient);

            HttpGet get = new HttpGet();

            // A malformed url makes the URI constructor throw, which the generic catch turns into
            // err_unknown plus the exception text in content.
            get.setURI(new URI(url));

            get.addHeader(ACCEPT_ENCODEING, GZIP);

            if (sessionId != null && !sessionId.equals("")) {
                get.addHeader(COOKIE, "PHPSESSID=" + sessionId + ";");
            }

            HttpResponse response = httpClient.execute(get);

            // Any status code, including 4xx and 5xx, is returned as is, and its body is still
            // read into content.
            ret = response.getStatusLine().getStatusCode();

            is = response.getEntity().getContent();

            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
                is = new GZIPInputStream(is);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            String line = "";
            String LS = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                content.append(line + LS);
            }
        } catch (SocketTimeoutException e) {
            CommonFun.debug(e.toString());
            ret = R.string.err_socket_timeout;
        } catch (SocketException e) {
            CommonFun.debug(e.toString());
            ret = R.string.err_socket;
        } catch (ConnectTimeoutException e) {
            CommonFun.debug(e.toString());
            ret = R.string.err_connection_timeout;
        } catch (UnknownHostException e) {
            CommonFun.debug(e.toString());
            ret = R.string.err_unknowhost;
        } catch (Exception e) {
            CommonFun.debug(e.toString());
            // The exception text ends up as the buffer's whole content, because nothing was
            // appended before the failure.
            content.append(e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    CommonFun.debug(e.toString());
                }
            }
        }
        return ret;
    }


    /**
     * Uses the system-wide default proxy host and port when a host is set, and otherwise leaves
     * the client on a direct route.
     */
    private static void checkProxy(HttpClient httpClient) {

        if (Proxy.getDefaultHost() != null) {
            HttpHost httpHost = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
        }
    }


    /**
     * Returns a java.net.Proxy for connections opened with an explicit proxy, or null when
     * needToProxy says a direct connection is enough.
     */
    public static java.net.Proxy getProxy(Context context) {
        if (needToProxy(context)) {
            Log.v("debug", Proxy.getDefaultHost());
            Log.v("debug", Integer.toString(Proxy.getDefaultPort()));

            return new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
                    Proxy.getDefaultHost(), Proxy.getDefaultPort()));
        }
        return null;
    }

    /**
     * True only when the active network is mobile, its extra info (the APN) contains "wap" in any
     * case, and a non-empty default proxy host exists.
     */
    private static boolean needToProxy(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }

        // Wi-Fi and every other network type not named MOBILE never use the proxy.
        if (!ni.getTypeName().equalsIgnoreCase("MOBILE")) {
            return false;
        }

        String apn = ni.getExtraInfo();
        if (apn == null) {
            return false;
        } else if (apn.toLowerCase().contains("wap")) {
            String host = Proxy.getDefaultHost();
            if (host != null && !host.equals("")) {
                return true;
            }
        }

        return false;
    }


}
