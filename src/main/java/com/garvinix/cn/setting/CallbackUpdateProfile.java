/*
 * Turns the result of a profile update request into MessageEventMine posts on the default
 * EventBus, tagged for success or failure. Both failure paths report the exception through
 * YoumenController. The success path posts without reading the response body.
 */
package com.garvinix.cn.setting;

import android.content.Context;

import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.YoumenController;

import org.greenrobot.eventbus.EventBus;

public class CallbackUpdateProfile extends BaseCallback {
    public CallbackUpdateProfile(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int httpCode, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // On failure the HTTP code is sent as the event data. Success sends 0.
        EventBus.getDefault().post(new MessageEventMine("event_mine_profile_update_fail",
                httpCode, 0));
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        EventBus.getDefault().post(new MessageEventMine("event_mine_profile_update_succ",
                0, 0));
    }

    /**
     * Business failures reuse the HTTP-failure tag, so subscribers get the server's code as data
     * instead of an HTTP status and cannot tell the two apart by tag.
     */
    @Override
    public void onBusinessFail(int code, String message, Exception err) {
        EventBus.getDefault().post(new MessageEventMine("event_mine_profile_update_fail",
                code, 0));
        YoumenController.getInstance().reportErr(mContext, err);
    }
}
