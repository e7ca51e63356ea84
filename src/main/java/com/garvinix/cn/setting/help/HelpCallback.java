/*
 * OkHttp callback for the help-topic request that parses the JSON reply and posts the topic list
 * to the default EventBus for HelpMessageDispatcher. On a transport failure it reports the
 * exception through YoumenController and posts an error RoomMessageEvent with a null payload. A
 * reply yields an event only when its code is 0 and data.messages is present. A malformed or empty
 * body, or a missing data object, raises IOException from onResponse.
 */
package com.garvinix.cn.setting.help;

import android.content.Context;

import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class HelpCallback implements Callback {
    private Context mContext;

    public HelpCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController controller = YoumenController.getInstance();
        controller.reportErr(mContext, e);
        EventBus.getDefault().post(new RoomMessageEvent("event_action_help_content_err", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody resBody = response.body();
        Gson gson = new Gson();
        // Reads the whole body as a string once; an OkHttp body cannot be read a second time after
        // this.
        String resStr = resBody.string();
        LogUtils.i("HelpCallBackResponse: " + resStr);
        BaseApiResult baseApiResult;
        try {
            baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
        // Gson returns null rather than throwing for an empty body, so that case needs its own
        // check.
        if (baseApiResult == null) {
            throw new IOException("body is empty");
        }
        Utils utils = Utils.getInstance();
        // A non-zero code ends here with no event, so the screen keeps its current list.
        if (baseApiResult.getCode() == 0) {
            JsonObject resObj = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject dataObj = utils.getJsonObject(resObj, "data");
            if (dataObj == null) {
                throw new IOException("data is null");
            }
            JsonArray messages = utils.getJsonArray(dataObj, "messages");
            LogUtils.i("messages = " + messages);
            if (messages != null) {
                TypeToken<ArrayList<HelpDataItem>> typeToken = new TypeToken<ArrayList<HelpDataItem>>(){};
                // Maps each array element onto HelpDataItem through the TypeToken, which keeps the
                // generic list type that a plain class literal would lose.
                ArrayList<HelpDataItem> messageList = gson.fromJson(messages.toString(), typeToken.getType());
                EventBus.getDefault().post(new HelpMessageEvent("event_action_help_content_succ", messageList));
            }
        }

    }

    private ArrayList<HelpDataItem> getTestData() {
        ArrayList<HelpDataItem> list = new ArrayList<HelpDataItem>();
        HelpDataItem item1 = new HelpDataItem(1L, "如何修改用户名？");
        HelpDataItem item2 = new HelpDataItem(2L, "如何上课？");
        HelpDataItem item3 = new HelpDataItem(3L, "如何返现？");
        list.add(item1);
        list.add(item2);
        list.add(item3);
        return list;
    }

}
