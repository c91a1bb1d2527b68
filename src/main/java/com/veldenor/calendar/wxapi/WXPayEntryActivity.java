/*
 * Receives callbacks from the Tencent open SDK and reports them as PayComplate EventActions on the
 * default EventBus. onCreate, and onNewIntent for later intents to the same instance, pass the
 * intent to the shared IWXAPI, which calls onReq or onResp. Each callback posts one event and then
 * finishes the activity.
 */
package com.veldenor.calendar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veldenor.calendar.CultureApplication;
import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        // Uses the IWXAPI instance held by the application object rather than creating its own.
        api = CultureApplication.getApp().getIWXApi();
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relies on api having been set in onCreate, which always runs before onNewIntent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("WXPay_onReq", baseReq.transaction);

        EventAction action = new EventAction();
        action.action = EventActionEnum.PayComplate;
        // A request is always reported as not ok and carries no error code in object.
        action.isok = 0;
        EventBus.getDefault().post(action);

        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXPay_onResp", baseResp.errCode + "");
        // Appending "" gives a non-null string, so a missing errStr is logged as "null".
        Log.d("WXPay_onResp", baseResp.errStr + "");

        EventAction action = new EventAction();
        action.action = EventActionEnum.PayComplate;
        // isok is 1 only for ERR_OK. Any other code, for example -2, gives isok 0 with object
        // "-2", so subscribers can tell codes apart.
        action.isok = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
        action.object = baseResp.errCode + "";
        EventBus.getDefault().post(action);

        finish();
    }
}
