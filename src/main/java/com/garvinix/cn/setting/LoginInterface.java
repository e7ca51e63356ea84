/*
 * Callback pair a login flow uses to report a Userinfo on success or a bare failure.
 */
package com.garvinix.cn.setting;

import com.garvinix.cn.login.Userinfo;

public interface LoginInterface {
    void onLoginSucc(Userinfo userinfo);
    void onLoginFail();
}
