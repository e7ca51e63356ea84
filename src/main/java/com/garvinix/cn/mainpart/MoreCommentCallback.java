/*
 * Handles the server reply to a comment page request. A 200 body with code 0 has data.list parsed
 * by Gson into HomeVideoCommentItem objects, which are posted as an EventBus event whose name
 * depends on the page source. Transport failures are reported and posted as a network-error event,
 * and non-200 statuses are posted with their code, as in AddCommentCallback.
 */
package com.garvinix.cn.mainpart;

import android.content.Context;

import com.garvinix.cn.act.clockin.his.HisVideoMessageEvent;
import com.garvinix.cn.home.HomeVideoCommentItem;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

//load more comments
public class MoreCommentCallback implements Callback {

    private Context mContext;
    private int mPageSource;
    private String mNewComment;

    public MoreCommentCallback(Context context, int source, String newComment) {
        mContext = context;
        this.mPageSource = source;
        this.mNewComment = newComment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("MoreCommentCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("MoreCommentCallback ");
        // Non-200 replies skip parsing and close the response, since the body is not read on this
        // path.
        if (response.code() != 200) {
            BaseReqFailResp fail_resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", fail_resp));
            response.close();
            return;
        }

        ResponseBody body = response.body();
        Gson gson = new Gson();
        String resStr = body.string();
        LogUtils.i("MoreCommentCallback resStr = " + resStr + " mPageSource = " + mPageSource);

        BaseApiResult result_bean = gson.fromJson(resStr, BaseApiResult.class);

        Utils utils = Utils.getInstance();
        int result_code = result_bean.getCode();
        // Any code other than 0 ends here with no event posted.
        if (result_code == 0) {
            JsonObject resJson = JsonParser.parseString(resStr).getAsJsonObject();

            JsonObject dataObj = utils.getJsonObject(resJson, "data");
            if (dataObj != null) {
                JsonArray items = utils.getJsonArray(dataObj, "list");
                // A missing list posts nothing, while a missing data object throws.
                if (items != null) {
                    LogUtils.i("items = " + items.toString());
                    // The TypeToken keeps the generic element type so Gson builds
                    // HomeVideoCommentItem objects rather than maps; an empty array yields an
                    // empty list.
                    ArrayList<HomeVideoCommentItem> mHomeVideoCommonItems = gson.fromJson(items, new TypeToken<ArrayList<HomeVideoCommentItem>>() {
                    }.getType());

                    // Page source 1 posts home_comment_more_succ and 2 posts
                    // his_video_comment_more_succ; any other value posts nothing.
                    switch (mPageSource) {
                        case CommentController.CommentPageSourceHome:
                            EventBus.getDefault().post(new MessageEvent("home_comment_more_succ", mHomeVideoCommonItems));
                            break;
                        case CommentController.CommentPageSourceHis:
                            EventBus.getDefault().post(new HisVideoMessageEvent("his_video_comment_more_succ", mHomeVideoCommonItems));
                            break;
                    }
                }
            }else{
                throw new IOException("data is null");
            }
        }
    }
}
