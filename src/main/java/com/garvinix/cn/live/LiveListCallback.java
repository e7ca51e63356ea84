/*
 * Handles the asynchronous OkHttp reply for a live list request and turns it into EventBus events.
 * On a 200 reply with business code 0, it reads data.list, turns it into LiveItem objects, and
 * posts them with the add-data flag so subscribers can tell whether to replace or append. Network
 * failures go to the error tracker and, only on a first load, also post a network-error event.
 */
package com.garvinix.cn.live;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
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
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class LiveListCallback implements Callback {

    private Context mContext;
    /**
     *  mAddDataFlag：0表示第一次会刷新，不是第一次，则表示添加数据
     */
    private int mAddDataFlag = 0;

    /**
     * addDataFlag 0 marks a first load or a refresh; any other value is passed through unchanged
     * with the success event.
     */
    public LiveListCallback(Context context, int addDataFlag) {
        this.mContext = context;
        this.mAddDataFlag = addDataFlag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("LiveListCallback " + e.getMessage());
        // Only first loads show the network error; failures while appending more data post nothing
        // to the UI.
        if (mAddDataFlag == 0) {
            MessageEvent msg = new MessageEvent("event_show_neterr", e.getMessage());
            EventBus.getDefault().post(msg);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 根据http返回码进行处理
        if (response.code() != HttpURLConnection.HTTP_OK) {
            // http请求错误
            EventBus.getDefault().post(new MessageEvent("event_rank_error", null));
            response.close();
        } else {
            ResponseBody body = response.body();
            Gson gson = new Gson();
            String resStr = body.string();
            BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // The body is parsed twice: once into BaseApiResult to read the code, then as a tree
            // to reach data.list.
            if (result.getCode() == 0) {
                JsonObject resObject = JsonParser.parseString(resStr).getAsJsonObject();
                LogUtils.i("LiveListCallback resStr = " + resStr);
                JsonObject dataObject = utils.getJsonObject(resObject, "data");
                if (dataObject == null) {
                    // Throwing here ends onResponse without posting the success event.
                    throw new IOException("data is null");
                }

                JsonArray listArray = utils.getJsonArray(dataObject, "list");
                if (listArray == null) {
                    throw new IOException("list is null");
                }
                Type LiveItemListType = new TypeToken<ArrayList<LiveItem>>(){}.getType();
                // The TypeToken keeps the generic element type, so Gson builds LiveItem objects
                // rather than maps.
                ArrayList<LiveItem> itemList = gson.fromJson(listArray.toString(), LiveItemListType);

                MessageEvent msg = new MessageEvent("event_live_list_succ", itemList, Integer.valueOf(mAddDataFlag));
                EventBus.getDefault().post(msg);
            }
        }
    }
}
