package com.garvinix.cn.util;

import com.garvinix.cn.home.Config;
import com.garvinix.cn.login.Userinfo;

/**
 * The current user and login state. mUserinfo is never null: until init() runs, and after a
 * logout, it is a guest with uid -1.
 */
public class GlobalStatus {
    public static Userinfo mUserinfo = newGuest();
    public static boolean mLoginStatus = false;
    public static String mPushId;

    private static GlobalStatus mInstance;
    private Config mConfig;

    public static synchronized GlobalStatus getInstance() {
        if (mInstance == null)
            mInstance = new GlobalStatus();
        return mInstance;
    }

    private GlobalStatus() {
    }

    private static Userinfo newGuest() {
        return new Userinfo("游客", -1);
    }

    /**
     * Loads the stored login ("login_flag"), else the stored temp user, else a guest.
     */
    public void init() {
        SharedPreferenceController pref = SharedPreferenceController.getInstance();
        if (pref.getBoolean("login_flag")) {
            mUserinfo = Userinfo.initBySharedPreference();
            mLoginStatus = true;
        } else if (!pref.getString("wx_temp_source").isEmpty()) {
            mUserinfo = Userinfo.initByTempUser();
            mLoginStatus = false;
        } else {
            mUserinfo = newGuest();
            mLoginStatus = false;
        }
        LogUtils.i("GlobalStatus init login = " + mLoginStatus + " user = " + mUserinfo);
    }

    public void setUserInfo(Userinfo userinfo) {
        mUserinfo = userinfo;
    }

    public void setConfig(Config config) {
        mConfig = config;
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * Back to a guest; the stored login is cleared, so the next start is a guest too.
     */
    public void unLogin() {
        SharedPreferenceController pref = SharedPreferenceController.getInstance();
        pref.storeBoolean("login_flag", false);
        pref.storeString("wx_nick_name", "");
        pref.storeString("wx_head_img_url", "");
        pref.storeString("wx_source", "");
        pref.storeString("wx_phone", "");
        pref.storeLong("wx_uid", 0);
        pref.storeInt("wx_sex", 0);
        pref.storeInt("wx_role", 0);
        pref.storeString("wx_qr_url", "");
        mUserinfo = newGuest();
        mLoginStatus = false;
    }
}
