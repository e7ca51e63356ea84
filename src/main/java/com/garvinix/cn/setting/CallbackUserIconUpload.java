/*
 * Handles the response of an image upload by reading the returned file URL and posting it on the
 * EventBus. The tag depends on the selection type given at construction. Failures are only
 * reported through YoumenController, and no failure event is posted.
 */
package com.garvinix.cn.setting;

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

public class CallbackUserIconUpload extends BaseCallback {
    /**
     * Compared against ProfileActivity.PicSelectTypeUserIcon and PicSelectTypeUserQrCode; any
     * other value means a successful upload posts nothing.
     */
    private int mCurrentSelectType;

    public CallbackUserIconUpload(Context context, int selectType) {
        super(context);
        this.mCurrentSelectType = selectType;
    }

    @Override
    public void onHttpFail(int httpCode, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        // The body must be JSON with a code field; a nonzero code throws out of onHttpSucc instead
        // of posting. For example, {"code":0,"data":{"fileurl":"u"}} posts "u".
        Gson gson = new Gson();
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        LogUtils.i("AdvisePicUploadCallback resStr: " + resStr);
        Utils utils = Utils.getInstance();
        if (baseApiResult.getCode() != 0) {
            throw new Exception("CallBackUserIconUploadErr");
        }
        // The body is parsed a second time as a JSON tree to reach data.fileurl; if fileurl is
        // absent, get() returns null and getAsString throws.
        JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
        jsonObject = utils.getJsonObject(jsonObject, "data");
        String iconUrl = jsonObject.get("fileurl").getAsString();
        if(mCurrentSelectType==ProfileActivity.PicSelectTypeUserIcon) {
            EventBus.getDefault().post(new MessageEventMine("event_mine_icon_upload_succ",
                    iconUrl, 0));
        }else if(mCurrentSelectType==ProfileActivity.PicSelectTypeUserQrCode) {
            EventBus.getDefault().post(new MessageEventMine("event_mine_qr_icon_upload_succ",
                    iconUrl, 0));
        }
    }

    @Override
    public void onBusinessFail(int code, String message, Exception err) {
        YoumenController.getInstance().reportErr(mContext, err);
    }
}
