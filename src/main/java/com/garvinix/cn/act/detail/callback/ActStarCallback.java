/*
 * Sends the outcome of starring or unstarring a comment to subscribers through EventBus. The
 * message id and flag passed by the caller are stored and echoed in the success event
 * "act_user_put_comment_star_succ", which is posted only when a 200 reply has result code 0. A
 * transport failure is reported through YoumenController and posts "event_show_neterr" with the
 * exception message. A non-200 status posts "upload_sts_succ" carrying a BaseReqFailResp with that
 * status.
 */
package com.garvinix.cn.act.detail.callback;

import android.content.Context;

import com.garvinix.cn.act.detail.ActDetailMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ActStarCallback implements Callback {
    private final int ApiReturnCodeHasActedIn = 40110;

    private Context mContext;
    private long mMessageId;
    private int mFlag;

    /**
     * The id and flag are not checked against the reply; subscribers receive exactly the values
     * given here.
     */
    public ActStarCallback(Context mContext, long messageId, int flag) {
        this.mContext = mContext;
        mMessageId = messageId;
        mFlag = flag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(this.mContext, e);
        LogUtils.i("ActStarCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            // The response is closed after posting because its body is never read on this path.
            BaseReqFailResp baseRepFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseRepFailResp));
            response.close();
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        String resStr = body.string();
        LogUtils.i("ActStarCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // A 200 reply with any other code finishes without posting anything.
        if (baseApiResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
            EventBus.getDefault().post(new ActDetailMessageEvent("act_user_put_comment_star_succ", mMessageId, mFlag));
        }
    }
}
