/*
 * Handles the server reply to an add-comment or reply post and turns it into an EventBus event. A
 * transport failure is reported and posted as a network-error event, and a non-200 status is
 * posted with its code. A 200 body whose code is 0 has data.comment_id read and posted with the
 * text that was sent, under an event name chosen by the page source the caller passed in.
 */
package com.garvinix.cn.mainpart;

import android.content.Context;

import com.garvinix.cn.act.clockin.his.HisVideoMessageEvent;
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

//add comment
public class AddCommentCallback implements Callback {

    private Context mContext;
    private int mPageSource;
    private String mNewComment;

    /**
     * The source should be one of the CommentController page constants; any other value makes a
     * successful reply post nothing.
     */
    public AddCommentCallback(Context context, int source, String newComment) {
        mContext = context;
        this.mPageSource = source;
        this.mNewComment = newComment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("AddCommentCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("AddCommentCallback ");
        // Non-200 replies never reach body parsing, and the response is closed here since the body
        // is not read on this path.
        if (response.code() != 200) {
            BaseReqFailResp fail_resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", fail_resp));
            response.close();
            return;
        }

        ResponseBody body = response.body();
        Gson gson = new Gson();
        String resStr = body.string();
        LogUtils.i("AddCommentCallback resStr = " + resStr + " mPageSource = " + mPageSource);


        BaseApiResult result_bean = gson.fromJson(resStr, BaseApiResult.class);

        Utils utils = Utils.getInstance();
        // Only code 0 counts as success; any other code falls through and posts no event.
        int result_code = result_bean.getCode();
        if (result_code == 0) {
            JsonObject resJson = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject dataObj = utils.getJsonObject(resJson, "data");
            if (dataObj != null) {
                // The posted event carries this server id together with the text captured at
                // construction.
                long vodId = dataObj.get("comment_id").getAsLong();
                switch (mPageSource) {
                    case CommentController.CommentPageSourceHome:
                        LogUtils.i("AddCommentCallback source home");
                        EventBus.getDefault().post(new MessageEvent("home_comment_succ", vodId, mNewComment));
                        break;
                    case CommentController.CommentPageSourceHis:
                        LogUtils.i("AddCommentCallback source his");
                        EventBus.getDefault().post(new HisVideoMessageEvent("his_video_comment_succ", vodId, mNewComment));
                        break;
                }
            }else{
                throw new IOException("data is null");
            }
        }
    }
}
