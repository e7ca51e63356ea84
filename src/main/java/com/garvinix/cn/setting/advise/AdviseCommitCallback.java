/*
 * Turns the result of an advice-submit request into an AdviseMessageEvent on the default EventBus,
 * which AdviseMessageDispatcher relays to its AdviseNetworkInterface. HTTP failures and business
 * failures both report the exception through YoumenController and post a commit-fail event
 * carrying the exception message. A parsed response succeeds only when its code is 0.
 */
package com.garvinix.cn.setting.advise;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class AdviseCommitCallback extends BaseCallback {

    public AdviseCommitCallback(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int httpCode, Exception e) {
        YoumenController controller = YoumenController.getInstance();
        controller.reportErr(mContext, e);
        EventBus.getDefault().post(new AdviseMessageEvent("event_action_advise_commit_fail", e.getMessage()));
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        Gson gson = new Gson();
        // Only the common envelope is parsed here. If resStr is not valid JSON, Gson throws, and
        // the exception leaves this method through its throws clause.
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        LogUtils.i("AdvisePicUploadCallback resStr: " + resStr);
        Utils.getInstance();
        int code = baseApiResult.getCode();
        if (code == 0) {
            EventBus.getDefault().post(new AdviseMessageEvent("event_action_advise_commit_succ", ""));
        } else {
            // A non-zero code, for example 3, becomes the text "code = 3" as the failure payload.
            String err = "code = " + code;
            EventBus.getDefault().post(new AdviseMessageEvent("event_action_advise_commit_fail", err));
        }
    }

    @Override
    public void onBusinessFail(int code, String message, Exception e) {
        YoumenController controller = YoumenController.getInstance();
        controller.reportErr(mContext, e);
        EventBus.getDefault().post(new AdviseMessageEvent("event_action_advise_commit_fail", e.getMessage()));
    }
}
