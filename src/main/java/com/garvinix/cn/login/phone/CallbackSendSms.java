/*
 * Handles the reply to a send-SMS request. Success posts a MessageEventSendSms
 * "event_login_sendsms_succ". HTTP and business failures are passed to YoumenController.reportErr.
 */
package com.garvinix.cn.login.phone;

import android.content.Context;

import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.YoumenController;

import org.greenrobot.eventbus.EventBus;

public class CallbackSendSms extends BaseCallback {
  public CallbackSendSms(Context context) {
    super(context);
  }

  @Override
  public void onHttpFail(final int errno, final Exception e) {
    YoumenController.getInstance().reportErr(mContext, e);
  }

  @Override
  public void onHttpSucc(final String json) throws Exception {
    EventBus.getDefault().post(new MessageEventSendSms("event_login_sendsms_succ", 0, 0));
  }

  @Override
  public void onBusinessFail(final int errno, final String errstr, final Exception ex) {
    YoumenController.getInstance().reportErr(mContext, ex);
    LogUtils.i("CallbackSendSms businessfail e = "+ ex.getMessage());
    // Only business errno 21 is turned into an "event_login_sendsms_exceed" event carrying the
    // errno and the server's error text. Other errno values are reported but post no event.
    if(errno == 21){
      EventBus.getDefault().post(new MessageEventSendSms("event_login_sendsms_exceed", errno, errstr));
    }
  }

}
