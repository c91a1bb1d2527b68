/*
 * Handles push-channel callbacks and turns them into app events and usage reports. A new token is
 * stored in Config and posted on the EventBus as a recpushtoken EventAction. Channel-token events
 * are only logged. When a message arrives on the built-in channel, or a vendor-channel message is
 * clicked, useroper builds a signed request URL. The URL describes the action, the device brand,
 * model and OS version, and the message id. It is sent through a lazily created getListPresenter
 * whose callback ignores the reply.
 */
package com.veldenor.calendar.server;

import android.os.Build;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

//继承MPPushMsgServiceAdapter
public class MyPushMsgService extends MPPushMsgServiceAdapter {
    /**
     * Created on the first report and reused; each report starts its own request through it.
     */
    getListPresenter presenter;
    /**
     * Replies, failures and completions arrive here but trigger no further work.
     */
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            if (result != null) {
                String ret=result.data;

            }
        }
        @Override
        public void onComplate(DoResult result) {
        }

        @Override
        public void onSubFailed(DoResult result) {
        }
    };
    @Override
    protected void onTokenReceive(String token) {
        // The token is kept in Config and also sent to subscribers as the event's object.
        Config.pushmsg_token_rectemp=token;
        EventAction action = new EventAction();
        action.action = EventActionEnum.recpushtoken;
        action.object=token;
        EventBus.getDefault().post(action);//放入消息队列
        Config.Log("消息推送", "收到自建通道 token: " + token);
    }

    @Override
    protected void onChannelTokenReceive(String token, PushOsType type) {
        // type is dereferenced for its name, so it must be non-null.
        Config.Log("消息推送", "收到ChannelToken token: " + token+";channel:"+type.getName());
    }

    @Override
    protected void onChannelTokenReport(ResultBean result) {
        Config.Log("消息推送", "上报厂商 token " + (result.success ? "成功" : "错误：" + result.code));

    }

    @Override
    protected boolean onMessageReceive(MPPushMsg message) {
        // Arrival on the built-in channel is reported with the same clickpushmsg action (value 7)
        // as a vendor-channel click.
        useroper(Enums.UserOperType.clickpushmsg.getValue(),message);
        //处理自建通道到的消息
        Config.Log("消息推送", "从自建通道收到消息: " + message.toString());
        return false;
    }

    @Override
    protected boolean onChannelMessageClick(MPPushMsg message) {
        useroper(Enums.UserOperType.clickpushmsg.getValue(),message);
        //厂商通道消息被点击
        Config.Log("消息推送", "从厂商通道到的消息被点击: 用户id:"+ Config.getmbid()+";"+message.toString());
        return false;
    }

    /**
     * Reports one user action for the current member id; actype is a UserOperType value. A null
     * msg leaves orderinfo empty. Any exception, including an encoding failure, is only passed to
     * Config.ErrorProess.
     */
    private void useroper(int actype,MPPushMsg msg)
    {
        try {
            String code;
            String url = Config.URL_useroper;
            String timetamp = CommonUtils.getDateTimeStr();
            int mbid= Config.getmbid();
            String phone_Brand= android.os.Build.BRAND;
            String phone_Model= android.os.Build.MODEL;
            String phone_Version=android.os.Build.VERSION.RELEASE;
            String orderinfo="";
            if(msg!=null)
            {
                // analytics is inserted unquoted, so the text is valid JSON only when getAnalytics
                // returns JSON text.
                orderinfo="{\"msgid\":\""+msg.getId()+"\",\"analytics\":"+msg.getAnalytics()+"}";
            }

            // keyid and moduleid are both fixed at -1, matching the "-1-1" in the signed text.
            String tempurl = url + "&timetamp=" + timetamp + "&actype=" + actype + "&mbid=" + mbid + "&keyid=-1&moduleid=-1";
            // 签名：时间戳+动作名+参数+盐值的MD5
            String jm = timetamp + "useroper" + mbid + actype + "-1-1" + "SIGN_SALT_PLACEHOLDER";
            // For mbid 12 and actype 7, the hashed text is the timestamp, then "useroper127-1-1",
            // then the salt. The server must rebuild it in this exact order.
            code = MD5ArithmeticUtils.getMd5(jm);
            // Device fields and orderinfo are URL-encoded as UTF-8; the timestamp and code are
            // appended as they are.
            tempurl += "&code=" + code+"&Phone_Brand="+ URLEncoder.encode(phone_Brand,"UTF-8")+"&Phone_Model="+ URLEncoder.encode(phone_Model,"UTF-8")+
                    "&Phone_Version="+ URLEncoder.encode(phone_Version,"UTF-8")+
                    "&orderinfo="+URLEncoder.encode(orderinfo,"UTF-8");
            if (presenter == null) {
                presenter = new getListPresenter(PressenterCallback);
            }
            // Action id 0 tags the report, and the post data is empty.
            presenter.getdata(tempurl, "",0);
        }catch(Exception e)
        {
            Config.ErrorProess("点击消息:" + e.toString());
        }
    }
}
