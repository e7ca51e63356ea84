// Stand-in for Umeng push's PushAgent (the push SDK is not served by any registry; the Umeng common
// SDK is the real one). There is no push service here: register answers on the main thread with a
// device token made once per install (random, kept in the app's SharedPreferences), or with a
// failure when setup gave no app key. The message and click handlers are kept for delivery.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    // Umeng common (UMConfigure) looks for this field to tell a push SDK of 6.2.0 or later.
    private static boolean isZyb;

    private static PushAgent instance;
    private static String appKey;
    private static String messageSecret;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String resourcePackageName;
    private int displayNotificationNumber;
    private int muteDurationSeconds;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setup(Context context, String key, String secret) {
        appKey = key;
        messageSecret = secret;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void register(final UPushRegisterCallback callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(messageSecret)) {
            handler.post(() -> callback.onFailure("-1", "appkey or message secret not set (call setup first)"));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            String random = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            token = random.substring(0, 44);
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        final String deviceToken = token;
        handler.post(() -> callback.onSuccess(deviceToken));
    }

    /** Umeng counts app starts for push statistics; here the start is only noted. */
    public void onAppStart() {
        Log.i(TAG, "app start noted for " + context.getPackageName());
    }
}
