// Stand-in for Umeng push's UPushRegisterCallback (the push SDK is not served by any registry).
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String description);
}
