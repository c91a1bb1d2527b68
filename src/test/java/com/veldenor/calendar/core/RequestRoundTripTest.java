/*
 * Drives requests through getListPresenter to the test server and checks the DoResult each
 * callback receives. The presenter's callback appends every success or failure to results. It also
 * records in offMain the action id of any success delivered off the main looper. Each test fires
 * its requests, waits until results reaches the expected size, then looks replies up by action id
 * through result. The second test also calls DataGetter.getdatalist directly to see how answers
 * that are not the envelope become error messages.
 */
package com.veldenor.calendar.core;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.controller.operator.DataGetter;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.InfoList;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** getListPresenter -> DataGetter -> HttpRequest -> HttpTool -> the server -> DoResult on the main thread. */
public class RequestRoundTripTest extends AppTestBase {

    /**
     * Replies may arrive in any order, so tests look them up with result instead of relying on the
     * list position.
     */
    private final List<DoResult> results = new ArrayList<>();
    /**
     * Must stay empty; compared with an empty list so that a failure prints the action ids whose
     * success arrived on another thread.
     */
    private final List<String> offMain = new ArrayList<>();
    private final getListPresenter presenter = new getListPresenter(new IgetListPresenter.Callback() {
        @Override
        public void onComplate(DoResult result) {
        }

        @Override
        public void onSubSuccess(DoResult result) {
            // Only successes are checked for the thread; failures are just collected.
            if (Looper.myLooper() != Looper.getMainLooper())
                offMain.add("" + result.actionid);
            results.add(result);
        }

        @Override
        public void onSubFailed(DoResult result) {
            results.add(result);
        }
    });

    @Test
    public void aGetAndAPostComeBackOnTheMainThreadWithTheCallersActionId() {
        // Action ids 21 and 22 tag the two requests so each reply can be matched to its caller;
        // the empty second argument makes the first a GET, the JSON body makes the second a POST.
        presenter.getdata(Config.URL_getinfolist + "&typeid=11&pageindex=3&pagesize=10", "", 21);
        presenter.getdata(Config.URL_comment + "&mbid=1001&keyid=1001&moduleid=0&parentid=-1", "{\"contents\":\"说得好\"}", 22);
        waitUntil("two replies", () -> results.size() == 2);
        assertEquals(new ArrayList<String>(), offMain);

        DoResult page = result(21);
        assertEquals(0, page.code);
        // total counts all rows on the server while data holds one page: page 3 of size 10 out of
        // 25 rows leaves 25 - 20 = 5.
        assertEquals(25, page.total);
        assertEquals(5, CommonParser.parseListFromString(InfoList.class, page.data).size());

        assertEquals(0, result(22).code);
        // The store is locked because the server thread writes it; the newest comment is the one
        // just posted, and its mbid comes from the URL query, not from the body.
        synchronized (server.store) {
            JsonObject stored = server.store.comments.get(server.store.comments.size() - 1);
            assertEquals("说得好", stored.get("contents").getAsString());
            assertEquals(1001, stored.get("mbid").getAsInt());
        }
    }

    @Test
    public void refusedAndFailedRequestsCarryTheirMessage() throws Exception {
        int closedPort;
        // Binds an ephemeral port and closes it at once, so nothing listens there and the
        // connection is refused at the socket.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        // mbid=0 stands for no logged-in member, so the server answers with a nonzero code and its
        // login-required message.
        presenter.getdata(Config.URL_comment + "&mbid=0&keyid=1001&moduleid=0", "{\"contents\":\"hi\"}", 31);
        presenter.getdata("http://127.0.0.1:" + closedPort + "/api?act=getinfotype&moduleid=0", "", 32);
        waitUntil("two replies", () -> results.size() == 2);

        assertNotEquals(0, result(31).code);
        assertEquals("请先登录", result(31).msg);
        Context app = RuntimeEnvironment.getApplication();
        assertNotEquals(0, result(32).code);
        assertEquals(app.getString(R.string.err_socket), result(32).msg);
        // answers that are not the {code,msg,data} envelope
        DoResult missing = DataGetter.getdatalist(Config.URL_BASE + "page/nosuch", "");
        // An HTTP error status is put into the err_http text, here with 404.
        assertEquals(app.getString(R.string.err_http, 404), missing.msg);
        // The about page is HTML and does not parse as the envelope, so the reply carries err_data
        // and a nonzero code.
        DoResult html = DataGetter.getdatalist(Config.URL_gywm, "");
        assertTrue(html.code != 0 && html.msg.equals(app.getString(R.string.err_data)));
    }

    /**
     * Throws instead of returning null, so a missing reply fails with its action id named.
     */
    private DoResult result(int actionid) {
        for (DoResult r : results)
            if (r.actionid == actionid)
                return r;
        throw new AssertionError("no reply for action " + actionid);
    }
}
