/*
 * Reacts to the outcome of the request that sends a login verification SMS by posting
 * MessageEventWebchat events that LoginActivity listens for.
 */
package com.garvinix.cn.login;

import android.content.Context;

import com.garvinix.cn.login.webchat.MessageEventWebchat;
import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.YoumenController;

import org.greenrobot.eventbus.EventBus;

public class CallbackLoginPageSendSms extends BaseCallback {
    public CallbackLoginPageSendSms(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int httpResponseCode, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
    }

    @Override
    public void onHttpSucc(String httpResponseBody) throws Exception {
        // The two integer slots carry no data for this event, so zero fills them.
        Integer zero = 0;
        MessageEventWebchat msgWebchat = new MessageEventWebchat("event_login_sendsms_succ", zero, zero);
        EventBus.getDefault().post(msgWebchat);
    }

    @Override
    public void onBusinessFail(int businessCode, String businessMsg, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // Other business codes are only reported to the error tracker, and no event is posted for
        // them.
        if (businessCode == 21) {
            // 信息 21：超过最大发送次数，不能再发送验证消息
            MessageEventWebchat msgWebchat = new MessageEventWebchat("event_login_sendsms_exceed", businessCode, businessMsg);
            EventBus.getDefault().post(msgWebchat);
        }
    }
}
