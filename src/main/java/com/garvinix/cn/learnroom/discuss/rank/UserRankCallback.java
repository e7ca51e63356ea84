/*
 * Handles the HTTP response of the flower-rank request and turns it into EventBus events. Network
 * failures and non-200 statuses post event_room_neterr. A 200 response is read in full and its
 * code field is checked through BaseApiResult. On code 0, the data object is split into the
 * total_rank list and the current_user entry, and each is posted as its own RoomMessageEvent. A
 * non-zero code posts nothing.
 */
package com.garvinix.cn.learnroom.discuss.rank;

import android.content.Context;

import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class UserRankCallback implements Callback {

    private Context mContext;

    public UserRankCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Reports the exception through YoumenController before telling subscribers that the
        // request failed.
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            // Closes the response because its body is never read on this path.
            response.close();
            EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
            return;
        }

        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // string() consumes the body, so the text is kept in resJson and parsed twice below: once
        // into BaseApiResult for the code, and once as a JSON tree.
        String resJson = responseBody.string();
        LogUtils.i("UserRankCallback: " + resJson);

        BaseApiResult baseRes = gson.fromJson(resJson, BaseApiResult.class);

        Utils utils = Utils.getInstance();
        if (baseRes.getCode() == 0) {
            JsonElement result = JsonParser.parseString(resJson);
            JsonObject jsonObject = result.getAsJsonObject();
            JsonObject data = utils.getJsonObject(jsonObject, "data");
            // This exception is thrown out of onResponse, and no event is posted in this case.
            if (data == null) throw new IOException("data is null");

            JsonArray totalRank = utils.getJsonArray(data, "total_rank");
            // When getJsonArray returns null, the list event is skipped but current_user is still
            // handled.
            if (totalRank != null) {
                // TypeToken keeps the generic element type, so Gson builds UserRankItem objects
                // rather than maps.
                Type rankListType = new TypeToken<ArrayList<UserRankItem>>(){}.getType();
                ArrayList<UserRankItem> rankUsers = gson.fromJson(totalRank.toString(), rankListType);
                RoomMessageEvent roomEvent = new RoomMessageEvent("event_room_rank_users", rankUsers);
                EventBus.getDefault().post(roomEvent);
            }

            JsonObject currentUser = utils.getJsonObject(data, "current_user");
            if (currentUser != null) {
                UserRankItem userRankItem = gson.fromJson(currentUser.toString(), UserRankItem.class);
                // When both parts are present, this event is posted after the list event.
                RoomMessageEvent roomEvent = new RoomMessageEvent("event_room_rank_current_user", userRankItem);
                EventBus.getDefault().post(roomEvent);
            }
        }
    }
}
