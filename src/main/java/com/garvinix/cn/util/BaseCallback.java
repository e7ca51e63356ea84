package com.garvinix.cn.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the reply envelope {code, message, data}. A network failure or an HTTP status other than
 * 200 goes to onHttpFail (status, or -1 without one), and so does a body that cannot be read or
 * handled; code 0 hands the whole body to onHttpSucc; any other code goes to onBusinessFail.
 */
public abstract class BaseCallback implements Callback {
    protected Context mContext;
    protected int mAddDataFlag;

    public BaseCallback(Context context) {
        this(context, 0);
    }

    public BaseCallback(Context context, int addDataFlag) {
        mContext = context;
        mAddDataFlag = addDataFlag;
    }

    public abstract void onHttpFail(int httpCode, Exception e);

    public abstract void onHttpSucc(String result) throws Exception;

    public abstract void onBusinessFail(int code, String message, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        onHttpFail(-1, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        int httpCode = response.code();
        if (httpCode != 200) {
            response.close();
            onHttpFail(httpCode, new IOException("http code = " + httpCode));
            return;
        }
        BaseApiResult result;
        String body;
        try {
            body = response.body().string();
            result = new Gson().fromJson(body, BaseApiResult.class);
            if (result == null)
                throw new IOException("empty body");
        } catch (Exception e) {
            onHttpFail(-1, e);
            return;
        }
        if (result.getCode() != 0) {
            onBusinessFail(result.getCode(), result.getMessage(),
                    new Exception("code = " + result.getCode() + " message = " + result.getMessage()));
            return;
        }
        try {
            onHttpSucc(body);
        } catch (Exception e) {
            LogUtils.e("BaseCallback onHttpSucc exp = " + e);
            onHttpFail(-1, e);
        }
    }
}
