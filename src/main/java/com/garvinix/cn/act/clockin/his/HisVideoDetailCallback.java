/*
 * Turns the reply to a single clock-in video detail request into bus events. A network failure is
 * reported through YoumenController and posted as an "event_show_neterr" MessageEvent carrying the
 * exception message. A non-200 status posts a BaseReqFailResp holding that status. A 200 body is
 * read once and its top-level code is checked for 0. Its "data" object then yields up to two
 * HisVideoMessageEvents, the STS credentials and a one-element video list, which
 * HisVideoMessageDispatcher hands to the activity on the main thread.
 */
package com.garvinix.cn.act.clockin.his;

import android.content.Context;

import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class HisVideoDetailCallback implements Callback {

    /**
     * Used only when reporting a network failure.
     */
    private Context mContext;

    public HisVideoDetailCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,  e);
        LogUtils.i("HisVideoDetailCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr",e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HisVideoDetailCallback ");
        int resCode = response.code();

        // Any status but 200 ends here, and the body is closed without being read.
        if(resCode != 200){
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            response.close();
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ",baseReqFailResp));
            return;
        }

        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // string() consumes the body, so the text is kept in resStr and reused for both the
        // BaseApiResult parse and the tree parse below.
        String resStr = responseBody.string();
        LogUtils.i("HisVideoDetailCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Any nonzero code ends the call here and posts no event, so the screen receives nothing
        // for it.
        if (baseApiResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject dataJO = utils.getJsonObject(jsonObject, "data");
            // A missing "data" or "sts" object aborts before either event is posted.
            if(dataJO == null){
                throw new IOException("data is null");
            }

            JsonObject stsJO = utils.getJsonObject(dataJO, "sts");
            if(stsJO == null){
                throw new IOException("sts is null");
            }
            // Credentials are optional, but RequestId is read from sts either way. For example,
            // {"data":{"sts":{"RequestId":"r1"},"detail":{...}}} posts only the list event.
            JsonObject stsCredentialsJO = utils.getJsonObject(stsJO, "Credentials");
            String requestId = stsJO.get("RequestId").getAsString();
            if (null != stsCredentialsJO) {
                StsItem stsItem = gson.fromJson(stsCredentialsJO.toString(), StsItem.class);
                // RequestId sits beside Credentials rather than inside it, so it is copied onto
                // the StsItem after Gson fills the other fields.
                stsItem.RequestId = requestId;
                LogUtils.i("stsItem = " + stsItem);
                EventBus.getDefault().post(new HisVideoMessageEvent(HisVideoMessageDispatcher.HisVideoStsSucc, stsItem));
            }

            JsonObject detailJO = utils.getJsonObject(dataJO, "detail");
            if (null != detailJO) {
                // The single detail is wrapped in a list so it can travel as HisVideoListALLSucc,
                // the type the full-list callback also uses, and reach onVideoListAllSucc.
                HomeVideoItem homeVideoItem = gson.fromJson(detailJO.toString(), HomeVideoItem.class);
                ArrayList<HomeVideoItem> items = new ArrayList<>();
                items.add(homeVideoItem);
                EventBus.getDefault().post(new HisVideoMessageEvent(HisVideoMessageDispatcher.HisVideoListALLSucc, items));
            }
        }
    }
}
