/*
 * Handles the server reply to the upload registration request: a transport failure is reported and
 * posted as a network error event, and a 200 reply whose JSON code is 0 posts
 * "UploadFileSuccNoticeSucc" with the file id and name.
 */
package com.garvinix.cn.learnroom.discuss.file;

import android.content.Context;

import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class FileUploadSuccNoticeCallback implements Callback {

    private Context mContext;
    private String fileId, fileName;

    public FileUploadSuccNoticeCallback(Context context, String fileID, String fileName)
    {
        this.mContext = context;
        this.fileId = fileID;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Reports the exception and posts "event_show_neterr" with its message.
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("FileUploadSuccNoticeCallback "+e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("FileUploadSuccNoticeCallback onResponse");
        // A status other than 200 is wrapped in BaseReqFailResp and posted under the event name
        // shown, and the response is closed before returning.
        if(response.code() != 200) {
            LogUtils.i("FileUploadSuccNoticeCallback code = "+response.code());
            BaseReqFailResp resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", resp));
            response.close();
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        String resStr = body.string();
        LogUtils.i("FileUploadSuccNoticeCallback resStr = "+resStr);
        BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
        // When the JSON code is nonzero, no event is posted.
        if(result.getCode() == 0) {
            EventBus.getDefault().post(new RoomMessageEvent("UploadFileSuccNoticeSucc", fileId, fileName));
        }
    }
}
