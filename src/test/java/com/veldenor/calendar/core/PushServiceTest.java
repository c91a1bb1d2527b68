/*
 * Feeds the push service a token and then a message as Intents. It checks that the token is kept
 * in Config, and that the message becomes an action of type 7 for the logged-in member on the
 * server.
 */
package com.veldenor.calendar.core;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.google.gson.JsonObject;
import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.server.MyPushMsgService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The push service keeps the token and reports a received message (actype 7) to the server. */
public class PushServiceTest extends AppTestBase {

    @Test
    public void theTokenIsKeptAndAMessageIsReportedAsAPushClick() throws Exception {
        loginSeedMember();
        Context app = RuntimeEnvironment.getApplication();
        hand(new Intent(app, MyPushMsgService.class).setAction(MPPushMsgServiceAdapter.ACTION_TOKEN)
                .putExtra(MPPushMsgServiceAdapter.EXTRA_TOKEN, "tok-42"));
        assertEquals("tok-42", Config.pushmsg_token_rectemp);

        hand(new Intent(app, MyPushMsgService.class).setAction(MPPushMsgServiceAdapter.ACTION_MESSAGE)
                .putExtra(MPPushMsgServiceAdapter.EXTRA_MSG_ID, "msg-9")
                .putExtra(MPPushMsgServiceAdapter.EXTRA_TITLE, "今日宜忌")
                .putExtra(MPPushMsgServiceAdapter.EXTRA_ANALYTICS, "{\"src\":\"t1\"}"));
        // The report reaches the server asynchronously, so the action table is polled.
        waitUntil("the push click on the server", () -> pushClick() != null);
        JsonObject click = pushClick();
        assertEquals(1001, click.get("mbid").getAsInt());
        // orderinfo carries the message id.
        assertTrue(click.get("orderinfo").getAsString().contains("msg-9"));
    }

    /** As the push SDK delivers a token or message: the service is started with it. */
    private static void hand(Intent intent) {
        // create then startCommand(0, 1) runs onCreate and then onStartCommand with no flags and
        // start id 1.
        Robolectric.buildService(MyPushMsgService.class, intent).create().startCommand(0, 1);
    }

    private static JsonObject pushClick() {
        // Returns the first action of type 7 from any member, or null; the table is read under the
        // store's lock because the server writes to it.
        synchronized (server.store) {
            for (JsonObject a : server.store.actions)
                if (a.get("actype").getAsInt() == 7)
                    return a;
        }
        return null;
    }
}
