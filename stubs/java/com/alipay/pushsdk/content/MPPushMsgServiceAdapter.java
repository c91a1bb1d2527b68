/*
 * Stand-in for the mPaaS push SDK's message service (com.alipay.pushsdk.content.MPPushMsgServiceAdapter,
 * not served by any registry): an Android Service whose callbacks the app overrides. With no push
 * server here, a token or message is handed to the service by starting it with an Intent whose action
 * and extras are the constants below (e.g. under Robolectric:
 * Robolectric.buildService(MyPushMsgService.class, intent).create().startCommand(0, 1)), and
 * onStartCommand passes it to the matching callback on the main thread:
 *   ACTION_TOKEN                 EXTRA_TOKEN                        -> onTokenReceive
 *   ACTION_CHANNEL_TOKEN         EXTRA_TOKEN, EXTRA_OS_TYPE ("huawei") -> onChannelTokenReceive
 *   ACTION_CHANNEL_TOKEN_REPORT  EXTRA_SUCCESS (boolean), EXTRA_CODE -> onChannelTokenReport
 *   ACTION_MESSAGE               EXTRA_MSG_ID, EXTRA_TITLE, EXTRA_CONTENT, EXTRA_ANALYTICS -> onMessageReceive
 *   ACTION_CHANNEL_MESSAGE_CLICK same extras as ACTION_MESSAGE      -> onChannelMessageClick
 * Nothing is delivered before MPPush.setup has run.
 */
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.mpaas.mps.adapter.api.MPPush;

public abstract class MPPushMsgServiceAdapter extends Service {
    private static final String TAG = "MPPushMsgService";

    public static final String ACTION_TOKEN = "com.alipay.pushsdk.action.TOKEN";
    public static final String ACTION_CHANNEL_TOKEN = "com.alipay.pushsdk.action.CHANNEL_TOKEN";
    public static final String ACTION_CHANNEL_TOKEN_REPORT = "com.alipay.pushsdk.action.CHANNEL_TOKEN_REPORT";
    public static final String ACTION_MESSAGE = "com.alipay.pushsdk.action.MESSAGE";
    public static final String ACTION_CHANNEL_MESSAGE_CLICK = "com.alipay.pushsdk.action.CHANNEL_MESSAGE_CLICK";

    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_OS_TYPE = "os_type";
    public static final String EXTRA_SUCCESS = "success";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_ANALYTICS = "analytics";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Passes the token or message in intent to its callback. Returns false when nothing was
     * delivered (no setup, no intent, unknown action, missing token or channel type).
     */
    public boolean handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        if (!MPPush.isSetup()) {
            Log.w(TAG, "MPPush.setup has not run, dropped " + intent.getAction());
            return false;
        }
        String token = intent.getStringExtra(EXTRA_TOKEN);
        switch (intent.getAction()) {
            case ACTION_TOKEN:
                if (token == null) {
                    return false;
                }
                onTokenReceive(token);
                return true;
            case ACTION_CHANNEL_TOKEN:
                PushOsType type = PushOsType.fromName(intent.getStringExtra(EXTRA_OS_TYPE));
                if (token == null || type == null) {
                    return false;
                }
                onChannelTokenReceive(token, type);
                return true;
            case ACTION_CHANNEL_TOKEN_REPORT:
                onChannelTokenReport(new ResultBean(intent.getBooleanExtra(EXTRA_SUCCESS, false),
                        intent.getStringExtra(EXTRA_CODE)));
                return true;
            case ACTION_MESSAGE:
                if (!onMessageReceive(readMessage(intent))) {
                    Log.d(TAG, "message not handled by the app");
                }
                return true;
            case ACTION_CHANNEL_MESSAGE_CLICK:
                onChannelMessageClick(readMessage(intent));
                return true;
            default:
                return false;
        }
    }

    private static MPPushMsg readMessage(Intent intent) {
        return new MPPushMsg(intent.getStringExtra(EXTRA_MSG_ID), intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_ANALYTICS));
    }

    /**
     * The token of the SDK's own channel.
     */
    protected abstract void onTokenReceive(String token);

    /**
     * The token of a phone maker's channel.
     */
    protected abstract void onChannelTokenReceive(String token, PushOsType type);

    /**
     * The result of reporting the channel token.
     */
    protected abstract void onChannelTokenReport(ResultBean result);

    /**
     * A message on the SDK's own channel; true when the app has handled it.
     */
    protected abstract boolean onMessageReceive(MPPushMsg message);

    /**
     * A click on a phone maker's channel notification; true when the app has handled it.
     */
    protected abstract boolean onChannelMessageClick(MPPushMsg message);
}
