/*
 * Handles the OkHttp reply to a user search request and turns it into EventBus events. A transport
 * failure is reported through YoumenController and posted as event_show_neterr, and a non-200
 * status is posted as upload_sts_succ with a BaseReqFailResp. On a 200 reply the body is parsed
 * once into BaseApiResult for its code and again as a JSON tree. When the code is 0, the
 * data.user_list array is posted as home_search_succ along with the addFlag given at construction.
 */
package com.garvinix.cn.mainpart.search;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class HomeSearchCallback implements Callback {
    private Context mContext;
    private int addFlag;
    /**
     * aflag is passed through unchanged in the success event; HomeSearchController sends 0 for a
     * fresh search and 1 for a load-more page.
     */
    public HomeSearchCallback(Context context, int aflag) {
        mContext = context;
        addFlag = aflag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("HomeSearchCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HomeSearchCallback ");
        if (response.code() != 200) {
            BaseReqFailResp info = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ" , info));
            response.close();
            return;
        }

        ResponseBody resB = response.body();
        Gson gson = new Gson();
        // string() reads the whole body, so resStr is parsed twice instead of the body being read
        // again.
        String resStr = resB.string();
        LogUtils.i("HomeSearchCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        if (baseApiResult.getCode() == 0) {
            JsonElement jsonElem = JsonParser.parseString(resStr);
            JsonObject jobj = jsonElem.getAsJsonObject();
            JsonObject dataObj = utils.getJsonObject(jobj, "data");
            if (dataObj == null)
                throw new IOException("data is null");

            JsonArray homeSearchArray = utils.getJsonArray(dataObj, "user_list");
            // A missing user_list posts nothing, while a missing data object throws an IOException
            // instead.
            if (homeSearchArray != null){
                ArrayList<HomeSearchItem> list = gson.fromJson(homeSearchArray, new TypeToken<ArrayList<HomeSearchItem>>(){}.getType());
                EventBus.getDefault().post(new MessageEvent("home_search_succ", list, addFlag));
            }

        }
    }
}
