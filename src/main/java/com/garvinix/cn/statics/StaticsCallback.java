package com.garvinix.cn.statics;

import android.content.Context;

import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.YoumenController;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reply to a statistics request. Nothing waits for it, so the reply is only logged and a failure
 * reported.
 */
public class StaticsCallback implements Callback {
    private Context mContext;

    public StaticsCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.i("StaticsCallback onFailure " + e.getMessage());
        YoumenController.getInstance().reportErr(mContext, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String resStr = response.body().string();
        LogUtils.i("StaticsCallback code = " + response.code() + " resStr = " + resStr);
    }
}
