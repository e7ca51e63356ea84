/*
 * Callbacks that AdviseMessageDispatcher invokes on the main thread for upload and submit
 * outcomes.
 */
package com.garvinix.cn.setting.advise;

public interface AdviseNetworkInterface {
    void picUploadSucc(String picUrl);
    void picUploadFail(String err);
    void onAdviseSucc();
    void onAdviseFail();
}
