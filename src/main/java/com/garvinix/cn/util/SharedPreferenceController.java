/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. init must run first
 * to open the file. After that, typed getters read with fixed defaults and store methods write one
 * key each.
 */
package com.garvinix.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Missing keys read as false, 0 or "".
 */
public class SharedPreferenceController {
    private static final String PREF_NAME = "garvinix_pref";
    private static SharedPreferenceController mInstance;
    private SharedPreferences mPref;

    public static synchronized SharedPreferenceController getInstance() {
        if (mInstance == null)
            mInstance = new SharedPreferenceController();
        return mInstance;
    }

    private SharedPreferenceController() {
    }

    /**
     * Until this runs, mPref is null and every getter or store throws NullPointerException. Taking
     * the application context keeps the singleton from holding an activity.
     */
    public void init(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    /**
     * Use this where a missing key must mean something other than false, such as a flag that
     * defaults to on.
     */
    public boolean getBooleanInDefault(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    public long getLong(String key) {
        return mPref.getLong(key, 0L);
    }

    public String getString(String key) {
        return mPref.getString(key, "");
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following get sees the new value.
     */
    public void storeBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public void storeInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public void storeLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public void storeString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }
}
