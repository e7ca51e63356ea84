/*
 * Sends error reports and custom events to Umeng through MobclickAgent. The shared, lazily created
 * instance hands out fresh builders. YoumenObject gathers string attributes and commit sends them
 * as one event. YoumenMapErr gathers any values and reportMapErr sends them as one error text.
 */
package com.garvinix.cn.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng statistics: error reports and page/button events.
 */
public class YoumenController {
    private static YoumenController mInstance;

    public static synchronized YoumenController getInstance() {
        if (mInstance == null)
            mInstance = new YoumenController();
        return mInstance;
    }

    private YoumenController() {
    }

    public void reportErr(Context context, Throwable e) {
        MobclickAgent.reportError(context, e);
    }

    public void reportErr(Context context, String err) {
        MobclickAgent.reportError(context, err);
    }

    /**
     * An event builder: add values, then commit(ctx, eventId).
     */
    public YoumenObject getYoumenObject() {
        return new YoumenObject();
    }

    /**
     * An error builder: add values, then reportMapErr(ctx, name).
     */
    public YoumenMapErr getYoumenMapErr() {
        return new YoumenMapErr();
    }

    /**
     * Each add replaces an earlier value under the same key: calling addType twice keeps only the
     * second type. Every method returns the builder for chaining.
     */
    public static class YoumenObject {
        private final Map<String, Object> mMap = new HashMap<>();

        public YoumenObject add(String key, String value) {
            mMap.put(key, value);
            return this;
        }

        public YoumenObject addSource(String source) {
            return add("source", source);
        }

        public YoumenObject addButton(String button) {
            return add("button", button);
        }

        public YoumenObject addType(String type) {
            return add("type", type);
        }

        public YoumenObject addValue(String value) {
            return add("value", value);
        }

        /**
         * Sends the map as it stands and does not clear it, so committing again repeats the same
         * attributes.
         */
        public void commit(Context context, String eventId) {
            MobclickAgent.onEventObject(context, eventId, mMap);
        }
    }

    public static class YoumenMapErr {
        private final Map<String, Object> mMap = new HashMap<>();

        public YoumenMapErr add(String key, Object value) {
            mMap.put(key, value);
            return this;
        }

        public void reportMapErr(Context context, String name) {
            // The error text is the name, a space, then the map's toString, for example "pay
            // {code=3}". Key order follows the HashMap, not the order of the add calls.
            MobclickAgent.reportError(context, name + " " + mMap);
        }
    }
}
