/*
 * Handles a picture-upload response and reports the result as an AdviseMessageEvent on the default
 * EventBus. A response with code 0 yields the uploaded file's URL, read from data.fileurl, as the
 * success payload. A non-zero code, an HTTP failure or a business failure yields an error text
 * instead. The two failure callbacks also log the error and report it through YoumenController.
 */
package com.garvinix.cn.setting.advise;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

public class AdvisePicUploadCallback extends BaseCallback {

    public AdvisePicUploadCallback(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int httpCode, Exception e) {
        LogUtils.i("AdvisePicUploadCallback onHttpFail: " + e.getMessage());
        YoumenController controller = YoumenController.getInstance();
        controller.reportErr(mContext, e);
        EventBus.getDefault().post(new AdviseMessageEvent("event_action_advise_pic_upload_fail", e.getMessage()));
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        Gson gson = new Gson();
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        LogUtils.i("AdvisePicUploadCallback resStr: " + resStr);
        Utils utils = Utils.getInstance();
        int code = baseApiResult.getCode();
        if (code == 0) {
            // The body is parsed a second time as a raw JSON tree to reach the data object, which
            // the envelope parse above does not provide here.
            JsonObject resObj = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject dataObj = utils.getJsonObject(resObj, "data");
            // Expects data to hold a fileurl string. If data or that field is missing, this line
            // throws out of onHttpSucc instead of posting an event.
            String picUrl = dataObj.get("fileurl").getAsString();
            EventBus.getDefault().post(new AdviseMessageEvent("event_action_advise_pic_upload_succ", picUrl));
        } else {
            String err = "code = " + code;
            EventBus.getDefault().post(new AdviseMessageEvent("event_action_advise_pic_upload_fail", err));
        }
    }

    @Override
    public void onBusinessFail(int code, String message, Exception e) {
        LogUtils.i("AdvisePicUploadCallback business fail: " + e.getMessage());
        YoumenController controller = YoumenController.getInstance();
        controller.reportErr(mContext, e);
        EventBus.getDefault().post(new AdviseMessageEvent("event_action_advise_pic_upload_fail", e.getMessage()));

    }
}
