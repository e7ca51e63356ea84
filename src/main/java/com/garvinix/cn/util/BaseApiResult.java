package com.garvinix.cn.util;

import com.google.gson.annotations.SerializedName;

/**
 * The common reply envelope {code, message, data}: code 0 means success.
 */
public class BaseApiResult {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
