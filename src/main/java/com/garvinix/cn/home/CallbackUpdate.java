/*
 * Requests the home init data from the server and turns the answer into EventBus messages that the
 * rest of the app listens for. syncInitData builds the GET URL and hands this single instance to
 * NetController as its callback, so onFailure and onResponse run for every such request. The
 * first-request flag set by syncInitData is shared state: it decides which error event onFailure
 * posts, and a later call overwrites it for any request still pending.
 */
package com.garvinix.cn.home;

import android.content.Context;

import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class CallbackUpdate implements Callback {
    /**
     * Created once with the first context passed; later calls to getInstance ignore their context
     * argument.
     */
    private static CallbackUpdate mCallbackUpdate;
    private boolean mIsFirstRequest = false;
    private Context mContext;

    private CallbackUpdate(Context context) {
        mContext = context;
    }

    public static CallbackUpdate getInstance(Context context) {
        if (mCallbackUpdate == null) {
            mCallbackUpdate = new CallbackUpdate(context);
        }

        return mCallbackUpdate;
    }
    public void syncInitData(boolean first, long lastBannerId) {
        mIsFirstRequest = first;
        Utils utils = Utils.getInstance();
        Map<String, String> param = new HashMap<>();
        param.put("action", "init");
        param.put("lastBannerId", Long.toString(lastBannerId));
        // The flag is inverted on the wire: a first request sends first=0, any later one first=1.
        if (first) {
            param.put("first", "0");
        } else {
            param.put("first", "1");
        }
        String url = utils.getApiCommonPart() + "home" + utils.getApiCommonParams(mContext) + utils.getQueryStr(param);
        NetController.getInstance().AsynGet(url, this);
        LogUtils.i("url = " + url);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.i("UpdateException e " + e.getMessage());
        YoumenController.getInstance().reportErr(mContext, e);
        // A failure on the first request posts the network error event; later failures post a
        // general error event, and both carry the exception message.
        if (mIsFirstRequest) {
            EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        } else {
            EventBus.getDefault().post(new MessageEvent("event_error", e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any non-200 status posts event_show_neterr whether or not this was the first request,
        // and closes the response because the body is never read.
        if (response.code() != 200) {
            EventBus.getDefault().post(new MessageEvent("event_show_neterr", null));
            response.close();
            return;
        }
        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        String resStr = responseBody.string();
        LogUtils.i("resStr" + resStr);
        // The body is parsed twice: once into BaseApiResult for the code, and again as a JSON tree
        // to reach data. When the code is not 0, no event is posted.
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        if (baseApiResult.getCode() == 0) {
            JsonObject rootObj = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject dataObj = utils.getJsonObject(rootObj, "data");
            if (dataObj == null) {
                throw new IOException("data is null");
            }

            JsonObject userinfoObj = utils.getJsonObject(dataObj, "userInfo");

            if (userinfoObj != null) {
                LogUtils.i("CallbackUpdate userInfo = " + userinfoObj.toString());
                Userinfo userinfo = gson.fromJson(userinfoObj.toString(), Userinfo.class);
                EventBus.getDefault().post(new MessageEvent("event_default_userinfo", userinfo));
            } else if (GlobalStatus.mUserinfo.getUid() < 0){
                Userinfo user= new Userinfo("游",
                        "https://www.app.example/apk/default_icon.png",
                        "auto", -1L, "", Userinfo.RoleStudent, "");
                EventBus.getDefault().post(new MessageEvent("event_default_userinfo", user));
            }

            // Posted after any user info event and before the optional newapp event, so listeners
            // receive user data first.
            EventBus.getDefault().post(new MessageEvent("event_home_init_finish", null));

            JsonObject newAppObj = utils.getJsonObject(dataObj, "newapp");
            if (newAppObj != null) {
                Appinfo appinfo = gson.fromJson(newAppObj.toString(), Appinfo.class);
                EventBus.getDefault().post(new MessageEvent("event_newapp", appinfo));
            }
        }

    }
}
