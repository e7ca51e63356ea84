/*
 * Handles the reply to a follow request and announces success on EventBus. Failures are reported
 * through YoumenController and posted as event_show_neterr, and a non-200 status is posted as
 * upload_sts_succ with a BaseReqFailResp. When the body's code is 0, fromPage picks the event: a
 * MessageEvent for the search page, a FollowMessageEvent for the follow page or a
 * HomePageMessageEvent for the home page, each carrying itemId.
 */
package com.garvinix.cn.mainpart.search;

import android.content.Context;

import com.garvinix.cn.follow.FollowMessageEvent;
import com.garvinix.cn.homepage.HomePageMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class HomeSearchFocusCallback implements Callback {
    private Context mContext;
    private long itemId;
    private int fromPage;

    /**
     * Values for fromPage; HomeSearchFocusCancelCallback reuses them, so the same page gets
     * matching follow and unfollow events.
     */
    public static final int FocusPageSearch = 1;
    public static final int FocusPageFollow = 2;
    public static final int FocusPageHomePage = 3;

    /**
     * id is the followed user's uid, as requestFocus passes it, and is the only payload of the
     * success event.
     */
    public HomeSearchFocusCallback(Context context, long id, int fpage) {
        mContext = context;
        itemId = id;
        fromPage = fpage;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("HomeFocusCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HomeFocusCallback ");
        if (response.code() != 200) {
            BaseReqFailResp info = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ" , info));
            response.body().close();
            return;
        }

        ResponseBody resB = response.body();
        Gson gson = new Gson();
        String resStr = resB.string();
        LogUtils.i("HomeFocusCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        if (baseApiResult.getCode() == 0){
            // A fromPage outside the three constants, or a nonzero code, posts nothing.
            switch(fromPage){
                case FocusPageSearch:
                    EventBus.getDefault().post(new MessageEvent("home_search_focus_succ", itemId));
                    break;
                case FocusPageFollow:
                    EventBus.getDefault().post(new FollowMessageEvent("event_follow_succ", itemId));
                    break;
                case FocusPageHomePage:
                    EventBus.getDefault().post(new HomePageMessageEvent("event_homepage_follow", itemId));
                    break;
            }
        }
    }
}
