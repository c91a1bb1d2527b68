package com.veldenor.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.controller.operator.DataGetter;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.module.bean.UserInfo;
import com.wj.refresh.PullRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement server (stubs/server) runs on 127.0.0.1 for each test
 * class, and the app's base address points at it before the application starts.
 */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Nothing may leave the machine: SDKs (Bugly, AMap, the image loader) that reach for their
        // hosts get a closed port on 127.0.0.1; the app's own requests go to the server below.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host))
                    return Collections.singletonList(Proxy.NO_PROXY);
                Proxy.Type type = "socket".equals(uri.getScheme()) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
                return Collections.singletonList(new Proxy(type, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        server = StubServer.start(0);
        System.setProperty("calendar.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    @After
    public void forgetLogin() {
        // Config and EventBus are static: nothing of one test may reach the next.
        Config.LoginUser = new UserInfo();
        EventBus.clearCaches();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (background
     * requests finish on their own threads).
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending requests and posted work run for a while. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the server's answer to api?act=query. */
    protected static JsonElement api(String query) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "api?act=" + query).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    protected static String s(JsonElement o, String key) {
        return ((JsonObject) o).get(key).getAsString();
    }

    protected static List<String> names(JsonElement list, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray())
            out.add(s(e, key));
        return out;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows of the screen's list (lv_msg_list). */
    protected static int count(Activity a) {
        return ((ListView) a.findViewById(R.id.lv_msg_list)).getAdapter().getCount();
    }

    /** Row k of the screen's list (lv_msg_list), as its adapter makes it. */
    protected static View row(Activity a, int k) {
        ListView list = a.findViewById(R.id.lv_msg_list);
        return list.getAdapter().getView(k, null, list);
    }

    /** The last url the screen's web view (webview) loaded. */
    protected static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The class of the next screen a started, or null. */
    protected static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Logs the seed member 13800000000 in as the login screen does (saved, so it survives a restart). */
    protected static UserInfo loginSeedMember() throws Exception {
        UserInfo user = DataGetter.userlogin("13800000000", "123456");
        Config.LoginUser = user;
        appconfig config = Config.getAppconfig();
        config.memberinfo = user;
        Config.setAppconfig(config);
        return user;
    }

    /** Drags the list up (down) by 100dp once it shows its last (first) row, as a finger does. */
    protected static void pull(Activity a, boolean up) {
        ListView list = a.findViewById(R.id.lv_msg_list);
        list.setSelection(up ? list.getAdapter().getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        PullRefreshLayout layout = a.findViewById(R.id.refreshlayout);
        float y = 300, d = 100 * a.getResources().getDisplayMetrics().density;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        if (!up) d = -d;
        float[] ys = {y, y - d / 2, y - d, y - d};
        for (int k = 0; k < actions.length; k++) {
            MotionEvent e = MotionEvent.obtain(0, k * 20, actions[k], 100, ys[k], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
