/*
 * BaseCallback for the push-id binding request whose success and failure hooks are all empty, so
 * the reply is ignored beyond what BaseCallback does.
 */
package com.garvinix.cn.home;

import android.content.Context;

import com.garvinix.cn.util.BaseCallback;

public class BindPushIdCallback extends BaseCallback {

    public BindPushIdCallback(Context ctx) {
        super(ctx);
    }

    @Override
    public void onBusinessFail(int code, String msg, Exception e) {
    }

    @Override
    public void onHttpSucc(String result) throws Exception {
    }

    @Override
    public void onHttpFail(int code, Exception e) {

    }
}
