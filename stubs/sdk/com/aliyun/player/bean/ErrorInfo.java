// Stand-in for the Aliyun player SDK's ErrorInfo (com.aliyun.player.bean): the code and message
// an error callback carries.
package com.aliyun.player.bean;

public class ErrorInfo {
    private int mCode;
    private String mMsg;

    public ErrorInfo(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
