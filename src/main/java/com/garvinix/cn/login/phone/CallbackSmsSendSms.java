package com.garvinix.cn.login.phone;

import android.content.Context;

import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.YoumenController;

import org.greenrobot.eventbus.EventBus;

/**
 * Like CallbackSendSms, but posts MessageEventValidateSms, the type PhoneSmsActivity subscribes
 * to, so that screen receives the resend result.
 */
public class CallbackSmsSendSms extends BaseCallback {
  public CallbackSmsSendSms(Context context) {
    super(context);
  }

  @Override
  public void onHttpFail(final int errno, final Exception e) {
    YoumenController.getInstance().reportErr(mContext, e);
    // A countdown tick with none left makes the resend button active again.
    EventBus.getDefault().post(new MessageEventValidateSms("event_login_sms_update", 0, 0));
  }

  @Override
  public void onHttpSucc(final String json) throws Exception {
    EventBus.getDefault().post(new MessageEventValidateSms("event_login_sms_sendsms_succ", 0, 0));
  }

  @Override
  public void onBusinessFail(final int errno, final String errstr, final Exception ex) {
    YoumenController.getInstance().reportErr(mContext, ex);
    // Other errno values make the resend button active again, as an HTTP failure does.
    if(errno == 21){
      EventBus.getDefault().post(new MessageEventValidateSms("event_login_sms_sendsms_exceed", errno, errstr));
    }else{
      EventBus.getDefault().post(new MessageEventValidateSms("event_login_sms_update", 0, 0));
    }
  }

}
