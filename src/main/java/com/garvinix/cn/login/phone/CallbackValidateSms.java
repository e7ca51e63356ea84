/*
 * Handles the reply to an SMS code validation request and turns every outcome into a
 * MessageEventValidateSms for the code entry screen. HTTP and business failures both post
 * "event_login_validate_sms_fail" with an errno and a message. A successful reply is parsed into a
 * Userinfo and posted as the event object.
 */
package com.garvinix.cn.login.phone;

import android.content.Context;

import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

public class CallbackValidateSms extends BaseCallback {
  public CallbackValidateSms(Context context) {
    super(context);
  }

  @Override
  public void onHttpFail(final int errno, final Exception e) {
    YoumenController.getInstance().reportErr(mContext, e);
    EventBus.getDefault().post(new MessageEventValidateSms("event_login_validate_sms_fail", errno, e.getMessage()));
  }

  @Override
  public void onHttpSucc(final String json) throws Exception {
    Gson gson = new Gson();
    // Malformed JSON, or a root that is not an object, throws out of this method, which declares
    // throws Exception.
    JsonObject root = JsonParser.parseString(json).getAsJsonObject();
    JsonObject data = Utils.getInstance().getJsonObject(root, "data");
    // The user object is read from root.data.userinfo, two levels down.
    JsonObject userinfojson = Utils.getInstance().getJsonObject(data, "userinfo");
    LogUtils.i("CallbackValidateSms userInfoObject = "+ userinfojson);
    // A reply with no userinfo object is not treated as a login; the raw json goes out in a
    // parse-fail event instead.
    if(userinfojson != null){
      LogUtils.i("userInfoObject != null");
      Userinfo userinfo = gson.fromJson(userinfojson.toString(), Userinfo.class);
      EventBus.getDefault().post(new MessageEventValidateSms("event_login_validate_sms_succ", userinfo, 0));
    }else{
      EventBus.getDefault().post(new MessageEventValidateSms("event_login_validate_sms_parse_fail", json, 0));
    }
  }

  @Override
  public void onBusinessFail(final int errno, final String errstr, final Exception e) {
    YoumenController.getInstance().reportErr(mContext, e);
    // The server's errno and error text go in the same failure event that HTTP failures use, so
    // subscribers handle both the same way.
    EventBus.getDefault().post(new MessageEventValidateSms("event_login_validate_sms_fail", errno, errstr));
  }

}
