/*
 * Handles the reply to an unfollow request the same way HomeSearchFocusCallback handles a follow:
 * network failures and non-200 statuses become error events, and a body with code 0 posts an
 * unfollow event chosen by fromPage, with itemId as its payload. The page values are the constants
 * defined in HomeSearchFocusCallback, mapping search to home_search_focus_cancel_succ, follow to
 * event_follow_cancel and home page to event_homepage_follow_cancel.
 */
package com.garvinix.cn.mainpart.search;

import android.content.Context;

import com.garvinix.cn.follow.FollowMessageEvent;
import com.garvinix.cn.homepage.HomePageMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class HomeSearchFocusCancelCallback implements Callback {
    private Context mContext;
    private long itemId;
    private int fromPage;

    /**
     * id is the unfollowed user's uid, and fpage is one of the FocusPage constants in
     * HomeSearchFocusCallback.
     */
    public HomeSearchFocusCancelCallback(Context context, long id, int fpage) {
        mContext = context;
        itemId = id;
        fromPage = fpage;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("HomeFocusCancelCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HomeFocusCancelCallback ");
        if (response.code() != 200) {
            BaseReqFailResp info = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ" , info));
            // Closing the response releases its body, since the error path never reads it.
            response.close();
            return;
        }

        ResponseBody resB = response.body();
        Gson gson = new Gson();
        // string() consumes the body, so it is read once and the same text is both logged and
        // parsed.
        String resStr = resB.string();
        LogUtils.i("HomeFocusCancelCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils.getInstance();
        if (baseApiResult.getCode() == 0){
            // A nonzero code or an unknown fromPage posts nothing, so listeners get no event at
            // all.
            switch(fromPage){
                case HomeSearchFocusCallback.FocusPageSearch:
                    EventBus.getDefault().post(new MessageEvent("home_search_focus_cancel_succ", itemId));

                    break;
                case HomeSearchFocusCallback.FocusPageFollow:
                    EventBus.getDefault().post(new FollowMessageEvent("event_follow_cancel", itemId));
                    break;
                case HomeSearchFocusCallback.FocusPageHomePage:
                    EventBus.getDefault().post(new HomePageMessageEvent("event_homepage_follow_cancel", itemId));
                    break;
            }
        }
    }
}
