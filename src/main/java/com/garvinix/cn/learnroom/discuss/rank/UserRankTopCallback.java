/*
 * Turns the reply to the top-rank request into room events on the default EventBus. A failed call
 * or a non-200 reply posts "event_room_neterr". A 200 reply with API code 0 has its
 * data.total_rank array parsed into UserRankItem objects, which are posted as
 * "event_room_rank_top_users". The context is kept only for error reporting.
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

public class UserRankTopCallback implements Callback {
    private Context mContext = null;
    public UserRankTopCallback(Context context){
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The error is reported first, then listeners are told about the network failure.
        YoumenController.getInstance().reportErr(mContext,e);
        EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // On this path the body is never read, so the response is closed here to release it.
        if (response.code() != 200) {
            response.close();
            EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
        } else {
            ResponseBody body = response.body();
            Gson gson = new Gson();
            // body.string() reads the whole body once and closes it, so the same text is reused
            // for both the Gson parse and the tree parse.
            String responseStr = body.string();
            LogUtils.i("UserRankTopCallback: " + responseStr);

            BaseApiResult apiResult = gson.fromJson(responseStr,BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // Any other API code posts nothing, not even an error event.
            if (apiResult.getCode() == 0){
                JsonObject dataObject = utils.getJsonObject(JsonParser.parseString(responseStr).getAsJsonObject(),"data");
                if (null == dataObject){
                    // This is thrown out of onResponse, and no event is posted for this case.
                    throw new IOException("data is null");
                }
                JsonArray jsonArray = utils.getJsonArray(dataObject,"total_rank");

                // If total_rank is missing, no rank event is posted.
                if (null != jsonArray) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds UserRankItem objects rather than plain maps.
                    Type userRankListType = new TypeToken<ArrayList<UserRankItem>>(){}.getType();
                    ArrayList<UserRankItem> userRankItems = gson.fromJson(jsonArray.toString(),userRankListType);
                    EventBus.getDefault().post(new RoomMessageEvent("event_room_rank_top_users",userRankItems));
                }
            }
        }
    }
}
