package com.garvinix.cn.util;

/**
 * Posted when a request comes back with an HTTP status other than 200.
 */
public class BaseReqFailResp {
    private int httpCode;

    public BaseReqFailResp(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
