/*
 * OkHttp callback for the answer-list request. Transport failures and non-200 replies become an
 * "event_room_neterr" RoomMessageEvent. A 200 body is parsed twice: once as BaseApiResult for its
 * code, and once as a JSON tree to reach data.user_selects. Gson turns that array into
 * AuthorQuestionAnswerItem objects, which are posted as "event_room_question_answers". Results
 * travel by EventBus; no views are touched here.
 */
package com.garvinix.cn.learnroom.discuss.question;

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

public class AuthorViewAnswerCallback implements Callback {
    private Context mContext;
    public AuthorViewAnswerCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The error is reported through YoumenController before the event is posted.
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            // On this path the body is never read, so closing the response releases it.
            response.close();
            EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() consumes the body and may be read only once, so the text is kept in resStr for
        // both parses.
        String resStr = body.string();
        LogUtils.i("UserRankCallback: " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils u = Utils.getInstance();
        // A non-zero API code returns without posting any event, so the answer list stays empty.
        if (baseApiResult.getCode() != 0) {
            return;
        }
        JsonObject dataJson = u.getJsonObject(JsonParser.parseString(resStr).getAsJsonObject(), "data");
        if (dataJson == null) {
            // A success code with no data object ends in an exception, and no event is posted.
            throw new IOException("data is null");
        }

        JsonArray selectAnswerJson = u.getJsonArray(dataJson, "user_selects");
        // A missing user_selects key posts nothing, while an empty array posts an empty list.
        if (selectAnswerJson != null) {
            Type listType = new TypeToken<ArrayList<AuthorQuestionAnswerItem>>() {
            }.getType();
            ArrayList<AuthorQuestionAnswerItem> items = gson.fromJson(selectAnswerJson.toString(), listType);
            EventBus.getDefault().post(new RoomMessageEvent("event_room_question_answers", items));
        }
    }
}
