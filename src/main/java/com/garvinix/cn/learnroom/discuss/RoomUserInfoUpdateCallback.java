/*
 * Handles the HTTP reply that carries a room's user list. The body is parsed as JSON, and when the
 * result code is 0 the data.users array becomes a list of Userinfo objects. That list is posted on
 * the default EventBus as event_room_visitusers_update. A transport failure is reported through
 * YoumenController and posted as event_room_visitusers_update_fail with a null payload.
 */
package com.garvinix.cn.learnroom.discuss;

import android.content.Context;

import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class RoomUserInfoUpdateCallback implements Callback {
    private Context mContext;

    public RoomUserInfoUpdateCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,e);
        RoomMessageEvent event = new RoomMessageEvent("event_room_visitusers_update_fail", null);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        Gson mGson = new Gson();
        // The body can be read only once, so its text is kept and parsed twice: as a JSON tree for
        // the data lookup and into BaseApiResult for the code.
        String data = body.string();
        JsonObject jsonObject = JsonParser.parseString(data).getAsJsonObject();
        LogUtils.i("RoomConfigCallBackResponse: " + data);
        BaseApiResult baseApiResult = mGson.fromJson(data, BaseApiResult.class);
        Utils util = Utils.getInstance();
        // A non-zero code posts no event at all, neither success nor failure, so subscribers
        // waiting on this request hear nothing.
        if (baseApiResult.getCode() == 0) {
            JsonObject jo = util.getJsonObject(jsonObject, "data");
            if (jo == null) {
                // Throwing here ends onResponse without posting the fail event that onFailure
                // posts.
                throw new IOException("data is null");
            }

            JsonArray usersJson = util.getJsonArray(jo, "users");

            // A missing users array likewise posts nothing.
            if (usersJson != null) {
                Type listType = new TypeToken<ArrayList<Userinfo>>() {
                }.getType();
                ArrayList<Userinfo> users = mGson.fromJson(usersJson.toString(), listType);

                RoomMessageEvent event = new RoomMessageEvent("event_room_visitusers_update", users);
                EventBus.getDefault().post(event);
            }
        }
    }
}
