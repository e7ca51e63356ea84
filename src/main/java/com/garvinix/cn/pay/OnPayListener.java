/*
 * Callbacks for payment start, success, and failure with a code and message.
 */
package com.garvinix.cn.pay;

public interface OnPayListener {
    public void onStartPay();
    public void onPaySuccess();
    public void onPayFail(int code, String errorStr);
}
