/*
 * Turns an image-upload response into EventBus messages. Failures are reported to YoumenController
 * and posted as a failure event with 0. A successful HTTP response is parsed twice: once into
 * BaseApiResult to read its code, and once as a raw JSON tree to read data.fileurl, which is
 * posted in a success event.
 */
package com.garvinix.cn.common;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用图片上传返回
 */
public class CallbackCommonImageUpload extends BaseCallback {

    public CallbackCommonImageUpload(Context ctx) {
        super(ctx);
    }

    @Override
    public void onHttpFail(int code, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // HTTP failures and business failures both post clip_img_upload_fail.
        EventBus.getDefault().post(new MessageEvent("clip_img_upload_fail", Integer.valueOf(0)));
    }

    @Override
    public void onBusinessFail(int code, String msg, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new MessageEvent("clip_img_upload_fail", Integer.valueOf(0)));
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        Gson gson = new Gson();
        BaseApiResult res = gson.fromJson(resStr, BaseApiResult.class);
        LogUtils.i("CallbackCommonImageUpload resStr: " + resStr);
        Utils u = Utils.getInstance();
        switch (res.getCode()) {
            case 0:
                JsonObject obj = JsonParser.parseString(resStr).getAsJsonObject();
                JsonObject data = u.getJsonObject(obj, "data");
                // If data has no fileurl, get returns null and getAsString throws a
                // NullPointerException out of onHttpSucc.
                String fileurl = data.get("fileurl").getAsString();
                EventBus.getDefault().post(new MessageEvent("clip_img_upload_succ", fileurl));
                break;
            default:
                // Every nonzero code ends in this exception, leaving the caller of onHttpSucc to
                // handle it; no fail event is posted here.
                throw new Exception("CallBackUserIconUploadErr");
        }
    }
}
