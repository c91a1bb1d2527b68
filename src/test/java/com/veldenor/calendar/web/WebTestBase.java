/*
 * Gives the web tests one way to open WebActivity, with the same extras as the app's own callers.
 * Every screen opened through open is kept in a list, and an @After method destroys each one.
 * newsIntent looks an article up in the test server's store and builds the url and module extras
 * for it. intent and web are small helpers for a bare url and for the screen's WebView.
 */
package com.veldenor.calendar.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.view.activity.WebActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens WebActivity as its callers do; screens opened are destroyed after each test (they leave EventBus). */
abstract class WebTestBase extends AppTestBase {
    /**
     * JUnit makes a new test instance for each test, so this list only holds the screens of the
     * current test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Destroying each controller runs the screens' teardown, so they stop reacting to EventBus
        // posts from later tests.
        for (ActivityController<?> c : opened)
            c.destroy();
    }

    /** A news item of the server as itemview_news opens it: url and module. */
    static Intent newsIntent(int id) {
        JsonObject a = null;
        // The same lock onServer uses. The last article with a matching id wins.
        synchronized (server.store) {
            for (JsonObject o : server.store.articles)
                if (o.get("id").getAsInt() == id) a = o;
        }
        fragmentmain m = new fragmentmain();
        // An id with no article leaves a null here, and the first get throws a
        // NullPointerException.
        m.title = a.get("title").getAsString();
        m.iconurl = a.get("cover").getAsString();
        m.linkurl = a.get("linkurl").getAsString();
        m.keyid = id;
        m.moduleid = Enums.ModuleType.信息发布.ordinal();
        return intent(m.linkurl).putExtra("module", m);
    }

    static Intent intent(String url) {
        // An explicit intent to WebActivity with only the "url" extra. Callers add title, module
        // or flags themselves.
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
    }

    WebActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the page is loading by
        // the time the screen is returned.
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }
}
