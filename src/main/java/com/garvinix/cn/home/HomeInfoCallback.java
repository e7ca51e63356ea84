/*
 * Handles the OkHttp response of the home info request and fans its data out as EventBus
 * MessageEvents that other screens subscribe to. A network failure reports the exception through
 * YoumenController and posts event_show_neterr. A non-200 status closes the response and posts a
 * BaseReqFailResp under the upload_sts_succ key. On HTTP 200 the body is read once into a string
 * and parsed into BaseApiResult to check the code. It is then parsed again as a JsonObject whose
 * data section is split into STS credentials, videos, user functions, user info, new app info and
 * living rooms, each posted under its own event key.
 */
package com.garvinix.cn.home;

import android.content.Context;

import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.GlobalStatus;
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
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class HomeInfoCallback implements Callback {
    /**
     * Used only when reporting a network failure.
     */
    private Context mContext;
    public HomeInfoCallback(Context context) {
        mContext = context;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,e);
        LogUtils.i("HomeListCallback " + e.getMessage());
        // The event carries only the exception's message text, which is null when the exception
        // was built without one.
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HomeListCallback code = " + response.code());
        // Any status other than 200, including other 2xx codes, takes this branch; the response is
        // closed here because its body is never read.
        if (response.code() != 200) {
            response.close();
            BaseReqFailResp resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", resp));
        } else {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            // string() reads the whole body and closes it, so it can be called only once; the text
            // is kept in resStr and parsed twice below.
            String resStr = responseBody.string();
            BaseApiResult apiResult = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // Only API code 0 is handled; any other code leaves the switch without posting
            // anything, so subscribers get neither a success nor a failure event.
            switch (apiResult.getCode()) {
                case 0:
                    JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
                    JsonObject dataObject = utils.getJsonObject(jsonObject, "data");
                    if (dataObject == null) {
                        // Throwing from onResponse stops everything below, so none of the later
                        // events are posted when data is missing; the same holds for a missing sts
                        // or Credentials object.
                        throw new IOException("data is null");
                    }
                    // 获取上传用的 STS 凭证
                    JsonObject jsonStsItem = utils.getJsonObject(dataObject, "sts");
                    if (jsonStsItem == null) {
                        throw new IOException("sts is null");
                    }
                    JsonObject credentials = utils.getJsonObject(jsonStsItem, "Credentials");
                    if (credentials == null) {
                        throw new IOException("Credentials is null");
                    }
                    // RequestId sits on the sts object while the StsItem fields come from its
                    // Credentials child, so it is copied in by hand after deserialising.
                    String requestId = jsonStsItem.get("RequestId").getAsString();
                    if (jsonStsItem != null) {
                        StsItem stsItem = gson.fromJson(credentials.toString(), StsItem.class);
                        stsItem.RequestId = requestId;
                        LogUtils.i("stsItem requestId = " + requestId);
                        EventBus.getDefault().post(new MessageEvent("home_sts_succ", stsItem));
                    }

                    // 获取视频
                    JsonArray jsonArray = utils.getJsonArray(dataObject, "vod_list");
                    // Each later section is optional: a missing key skips only its own event.
                    // Events go out in this order: sts, videos, user functions, user info, new
                    // app, living rooms.
                    if (jsonArray != null) {
                        ArrayList<HomeVideoItem> items = gson.fromJson(jsonArray, new TypeToken<ArrayList<HomeVideoItem>>() {
                        }.getType());
                        EventBus.getDefault().post(new MessageEvent("home_list_succ", items));
                    }

                    JsonArray jsonUserFuncs = utils.getJsonArray(dataObject, "user_func");
                    if (jsonUserFuncs != null) {
                        ArrayList<String> userFuncs = gson.fromJson(jsonUserFuncs, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        EventBus.getDefault().post(new MessageEvent("home_act_list_succ", userFuncs));
                    }

                    JsonObject userInfo = utils.getJsonObject(dataObject, "user_info");
                    if (userInfo != null) {
                        LogUtils.i("HomeListCallback userInfo = " + userInfo.toString());
                        Userinfo userinfo = gson.fromJson(userInfo.toString(), Userinfo.class);
                        EventBus.getDefault().post(new MessageEvent("event_default_userinfo", userinfo));
                    }
                    JsonObject tempUserInfo = utils.getJsonObject(dataObject, "temp_user_info");
                    // With both user_info and temp_user_info present, event_default_userinfo
                    // carries the real user and event_tmp_userinfo the temporary one; with only
                    // temp_user_info, the temporary user is posted under both keys.
                    if (tempUserInfo != null) {
                        LogUtils.i("HomeListCallback userInfo = " + tempUserInfo.toString());
                        Userinfo userinfo = gson.fromJson(tempUserInfo.toString(), Userinfo.class);
                        EventBus.getDefault().post(new MessageEvent("event_tmp_userinfo", userinfo));
                        if (userInfo == null)
                            EventBus.getDefault().post(new MessageEvent("event_default_userinfo", userinfo));
                    } else if (GlobalStatus.mUserinfo.getUid() < 0) {
                        // Reached only when temp_user_info is absent and the global user's uid is
                        // negative, so GlobalStatus.mUserinfo must be non-null here. The branch
                        // does not look at user_info, so a guest can follow a real user under the
                        // same key. nextInt() may be negative, so the suffix lies between -99999
                        // and 99999; for example -1234567 % 100000 gives -34567.
                        int index = new Random().nextInt() % 100000;
                        Userinfo userinfo = new Userinfo("游客" + index, "https://static.example/apk/default_icon.png", "auto", -1, "", Userinfo.RoleStudent, "");
                        EventBus.getDefault().post(new MessageEvent("event_default_userinfo", userinfo));
                    }
                    JsonObject newApp = utils.getJsonObject(dataObject, "newapp");
                    if (newApp != null) {
                        Appinfo appinfo = gson.fromJson(newApp.toString(), Appinfo.class);
                        EventBus.getDefault().post(new MessageEvent("event_newapp", appinfo));
                    }
                    // 获取直播间
                    JsonArray livingRooms = utils.getJsonArray(dataObject, "living_rooms");
                    if (livingRooms != null) {
                        LogUtils.i("livingRooms = " + livingRooms);
                        ArrayList<HomeLivingRoom> rooms = gson.fromJson(livingRooms, new TypeToken<ArrayList<HomeLivingRoom>>() {
                        }.getType());
                        EventBus.getDefault().post(new MessageEvent("home_living_list_succ", rooms));
                    }

                    break;
            }

        }
    }
}
